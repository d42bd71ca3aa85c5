/*
 * Eight string keys: READING_SPLIT_TIME plus USER_ID, READING_TIME, UPDATE_TIME, TYPE, START_TIME,
 * END_TIME and BOOK_SKU_ID. Each interface constant re-exports the holder's literal as a
 * compile-time constant.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface ReadingSplitTimeKeys {
    @NotNull
    static final String READING_SPLIT_TIME = ReadingSplitTimeKeysHolder.READING_SPLIT_TIME;
    @NotNull
    static final String USER_ID = ReadingSplitTimeKeysHolder.USER_ID;
    /**
     * READING_TIME, UPDATE_TIME, START_TIME and END_TIME are four distinct keys. Their
     * "updateTime" literal is shared with AutoUnlockKeys and ChapterDownloadKeys.
     */
    @NotNull
    static final String READING_TIME = ReadingSplitTimeKeysHolder.READING_TIME;
    @NotNull
    static final String UPDATE_TIME = ReadingSplitTimeKeysHolder.UPDATE_TIME;
    @NotNull
    static final String TYPE = ReadingSplitTimeKeysHolder.TYPE;
    @NotNull
    static final String START_TIME = ReadingSplitTimeKeysHolder.START_TIME;
    @NotNull
    static final String END_TIME = ReadingSplitTimeKeysHolder.END_TIME;
    @NotNull
    static final String BOOK_SKU_ID = ReadingSplitTimeKeysHolder.BOOK_SKU_ID;
    @NotNull
    static final ReadingSplitTimeKeysHolder INSTANCE = ReadingSplitTimeKeysHolder.INSTANCE;

    /**
     * Holder of literals; INSTANCE is built when the class initialises and has no fields of its
     * own.
     */
    static final class ReadingSplitTimeKeysHolder {
        @NotNull public static final String READING_SPLIT_TIME = "readingSplitTime";
        @NotNull public static final String USER_ID = "userId";
        @NotNull public static final String READING_TIME = "readingTime";
        @NotNull public static final String UPDATE_TIME = "updateTime";
        @NotNull public static final String TYPE = "type";
        @NotNull public static final String START_TIME = "startTime";
        @NotNull public static final String END_TIME = "endTime";
        @NotNull public static final String BOOK_SKU_ID = "bookSkuId";
        public static final ReadingSplitTimeKeysHolder INSTANCE = new ReadingSplitTimeKeysHolder();
    }
}
