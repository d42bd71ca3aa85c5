/*
 * Six string keys, CHAPTER_EXPOSURE among them; each interface constant re-exports the nested
 * holder's literal as a compile-time constant.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface ChapterExposureKeys {
    @NotNull
    static final String CHAPTER_EXPOSURE = ChapterExposureKeysHolder.CHAPTER_EXPOSURE;
    @NotNull
    static final String BOOK_ID = ChapterExposureKeysHolder.BOOK_ID;
    @NotNull
    static final String BOOK_SKU_ID = ChapterExposureKeysHolder.BOOK_SKU_ID;
    /**
     * CHAPTER_NUM is "chapterNum", unlike the "chapterNumber" used in ChapterDownloadKeys and
     * ReaderEventKeys, so the two are different keys.
     */
    @NotNull
    static final String CHAPTER_NUM = ChapterExposureKeysHolder.CHAPTER_NUM;
    @NotNull
    static final String CHAPTER_PRICE = ChapterExposureKeysHolder.CHAPTER_PRICE;
    @NotNull
    static final String TIME = ChapterExposureKeysHolder.TIME;
    @NotNull
    static final ChapterExposureKeysHolder INSTANCE = ChapterExposureKeysHolder.INSTANCE;

    /**
     * Declared without static, but as a member of an interface it is implicitly public and static,
     * like the other holders.
     */
    final class ChapterExposureKeysHolder {
        @NotNull
        public static final String CHAPTER_EXPOSURE = "chapterExposure";
        @NotNull
        public static final String BOOK_ID = "bookId";
        @NotNull
        public static final String BOOK_SKU_ID = "bookSkuId";
        @NotNull
        public static final String CHAPTER_NUM = "chapterNum";
        @NotNull
        public static final String CHAPTER_PRICE = "chapterPrice";
        @NotNull
        public static final String TIME = "time";
        public static final ChapterExposureKeysHolder INSTANCE = new ChapterExposureKeysHolder();
    }
}
