/*
 * Twenty-nine string keys, each interface constant re-exporting the holder's literal so that
 * either name gives the same compile-time value. Several literals match those in other key
 * interfaces, such as "bookSkuId", "updateTime" and "words". USER_ID does not match theirs.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface ChapterDownloadKeys {
   @NotNull
    static final String ORIGIN_TITLE = ChapterDownloadKeysHolder.ORIGIN_TITLE;
    @NotNull
    static final String SIGN = ChapterDownloadKeysHolder.SIGN;
    @NotNull
    static final String DOWNLOAD_TYPE = ChapterDownloadKeysHolder.DOWNLOAD_TYPE;
    @NotNull
    static final String CONTENT_SIZE = ChapterDownloadKeysHolder.CONTENT_SIZE;
    /**
     * CHAPTER and ID use the bare literals "chapter" and "id". These differ from the longer
     * "chapterNumber" and "chapterType" keys, so the two sets cannot be swapped.
     */
    @NotNull
    static final String CHAPTER = ChapterDownloadKeysHolder.CHAPTER;
    @NotNull
    static final String ID = ChapterDownloadKeysHolder.ID;
    @NotNull
    static final String BOOK_SKU_ID = ChapterDownloadKeysHolder.BOOK_SKU_ID;
    @NotNull
    static final String TITLE = ChapterDownloadKeysHolder.TITLE;
    @NotNull
    static final String CHAPTER_NUMBER = ChapterDownloadKeysHolder.CHAPTER_NUMBER;
    @NotNull
    static final String CHAPTER_DOWNLOAD_URL = ChapterDownloadKeysHolder.CHAPTER_DOWNLOAD_URL;
    @NotNull
    static final String CHAPTER_TYPE = ChapterDownloadKeysHolder.CHAPTER_TYPE;
    @NotNull
    static final String CHAPTER_PATH = ChapterDownloadKeysHolder.CHAPTER_PATH;
    /**
     * FLAG has the same literal "flag" as FlagKeys.FLAG, so the two constants are equal and are
     * the same interned string.
     */
    @NotNull
    static final String FLAG = ChapterDownloadKeysHolder.FLAG;
    /**
     * USER_ID here is "userID" with a capital D, whereas AutoUnlockKeys, HttpLogKeys and others
     * use "userId". String keys compare case-sensitively, so code must take this constant from the
     * interface that matches the data it reads.
     */
    @NotNull
    static final String USER_ID = ChapterDownloadKeysHolder.USER_ID;
    /**
     * Offsets and part ids come in pairs that share a stem, with a "begin" or "end" prefix on each
     * side of the pair.
     */
    @NotNull
    static final String BEGIN_OFFSET = ChapterDownloadKeysHolder.BEGIN_OFFSET;
    @NotNull
    static final String END_OFFSET = ChapterDownloadKeysHolder.END_OFFSET;
    @NotNull
    static final String BEGIN_PART_ID = ChapterDownloadKeysHolder.BEGIN_PART_ID;
    @NotNull
    static final String END_PART_ID = ChapterDownloadKeysHolder.END_PART_ID;
    /**
     * Each IS_ key maps to "is" followed by the capitalised rest of its name; for example,
     * IS_HIGH_LIGHT maps to "isHighLight" with a capital L.
     */
    @NotNull
    static final String IS_FREE = ChapterDownloadKeysHolder.IS_FREE;
    @NotNull
    static final String IS_PURCHASED = ChapterDownloadKeysHolder.IS_PURCHASED;
    @NotNull
    static final String IS_HIGH_LIGHT = ChapterDownloadKeysHolder.IS_HIGH_LIGHT;
    @NotNull
    static final String PRE_CONTENT = ChapterDownloadKeysHolder.PRE_CONTENT;
    @NotNull
    static final String SECRET = ChapterDownloadKeysHolder.SECRET;
    @NotNull
    static final String UPDATE_TIME = ChapterDownloadKeysHolder.UPDATE_TIME;
    @NotNull
    static final String IS_UNLOCK = ChapterDownloadKeysHolder.IS_UNLOCK;
    @NotNull
    static final String IS_ENCRYPT = ChapterDownloadKeysHolder.IS_ENCRYPT;
    @NotNull
    static final String IS_PRELOAD = ChapterDownloadKeysHolder.IS_PRELOAD;
    @NotNull
    static final String CHAPTER_PURCHASE_ERROR = ChapterDownloadKeysHolder.CHAPTER_PURCHASE_ERROR;
    @NotNull
    static final String WORDS = ChapterDownloadKeysHolder.WORDS;
    /**
     * INSTANCE points at the holder's single eagerly built object; the string constants do not
     * depend on it.
     */
    @NotNull
    static final ChapterDownloadKeysHolder INSTANCE = ChapterDownloadKeysHolder.INSTANCE;

    /**
     * Nested holder with only literal fields and an implicit constructor; as a member of an
     * interface it is implicitly public and static. Its fields are constant expressions, so they
     * are inlined wherever they are used. A changed literal reaches callers only after they are
     * recompiled.
     */
    static final class ChapterDownloadKeysHolder {
        @NotNull public static final String ORIGIN_TITLE = "originTitle";
        @NotNull public static final String SIGN = "sign";
        @NotNull public static final String DOWNLOAD_TYPE = "downloadType";
        @NotNull public static final String CONTENT_SIZE = "contentSize";
        @NotNull public static final String CHAPTER = "chapter";
        @NotNull public static final String ID = "id";
        @NotNull public static final String BOOK_SKU_ID = "bookSkuId";
        @NotNull public static final String TITLE = "title";
        @NotNull public static final String CHAPTER_NUMBER = "chapterNumber";
        @NotNull public static final String CHAPTER_DOWNLOAD_URL = "chapterDownloadUrl";
        @NotNull public static final String CHAPTER_TYPE = "chapterType";
        @NotNull public static final String CHAPTER_PATH = "chapterPath";
        @NotNull public static final String FLAG = "flag";
        @NotNull public static final String USER_ID = "userID";
        @NotNull public static final String BEGIN_OFFSET = "beginOffset";
        @NotNull public static final String END_OFFSET = "endOffset";
        @NotNull public static final String BEGIN_PART_ID = "beginPartId";
        @NotNull public static final String END_PART_ID = "endPartId";
        @NotNull public static final String IS_FREE = "isFree";
        @NotNull public static final String IS_PURCHASED = "isPurchased";
        @NotNull public static final String IS_HIGH_LIGHT = "isHighLight";
        @NotNull public static final String PRE_CONTENT = "preContent";
        @NotNull public static final String SECRET = "secret";
        @NotNull public static final String UPDATE_TIME = "updateTime";
        @NotNull public static final String IS_UNLOCK = "isUnlock";
        @NotNull public static final String IS_ENCRYPT = "isEncrypt";
        @NotNull public static final String IS_PRELOAD = "isPreload";
        @NotNull public static final String CHAPTER_PURCHASE_ERROR = "chapterPurchaseError";
        @NotNull public static final String WORDS = "words";
        public static final ChapterDownloadKeysHolder INSTANCE = new ChapterDownloadKeysHolder();
    }
}
