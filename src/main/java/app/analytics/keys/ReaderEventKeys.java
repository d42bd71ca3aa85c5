/*
 * Fifty-seven string keys covering chapter position, shelf state, chapter counts, book metadata,
 * times and file settings. Each interface constant re-exports the nested holder's literal, and
 * because those literals are compile-time constants, every use is inlined into the calling class.
 * The holder lists its fields in the same order as the interface, which makes the two lists easy
 * to compare when adding a key. Several literals repeat those in other key interfaces.
 */
package app.analytics.keys;

import org.jetbrains.annotations.NotNull;

public interface ReaderEventKeys {
    /**
     * In this interface every literal is the constant name in lower camel case; for example,
     * OFFSET_FOR_CHAPTER becomes "offsetForChapter". New keys should keep this pattern so that the
     * interface names and the holder literals stay aligned.
     */
    @NotNull
    static final String CHAPTER_TITLE = ReaderEventKeysHolder.CHAPTER_TITLE;
    @NotNull
    static final String OFFSET_FOR_CHAPTER = ReaderEventKeysHolder.OFFSET_FOR_CHAPTER;
    @NotNull
    static final String PLAYBACK_PROGRESS = ReaderEventKeysHolder.PLAYBACK_PROGRESS;
    @NotNull
    static final String RESOURCE_TYPE = ReaderEventKeysHolder.RESOURCE_TYPE;
    @NotNull
    static final String PAY_TYPE = ReaderEventKeysHolder.PAY_TYPE;
    @NotNull
    static final String TRACE_ID = ReaderEventKeysHolder.TRACE_ID;
    @NotNull
    static final String BOOK_SOURCES = ReaderEventKeysHolder.BOOK_SOURCES;
    /**
     * ADD_SHELF_COUNT ("addShelfCount") and IS_ADD_BOOK_SHELF ("isAddBookShelf") are distinct
     * keys, a count name and an is-prefixed flag name, so neither can stand in for the other.
     */
    @NotNull
    static final String ADD_SHELF_COUNT = ReaderEventKeysHolder.ADD_SHELF_COUNT;
    @NotNull
    static final String LANGUAGE_CODE = ReaderEventKeysHolder.LANGUAGE_CODE;
    @NotNull
    static final String IS_ADD_BOOK_SHELF = ReaderEventKeysHolder.IS_ADD_BOOK_SHELF;
    @NotNull
    static final String IS_RECOMMEND = ReaderEventKeysHolder.IS_RECOMMEND;
    @NotNull
    static final String IS_FINISHED = ReaderEventKeysHolder.IS_FINISHED;
    /**
     * The is-prefixed keys keep "is" in their strings; for example, IS_UPLOAD_SERVER_SUCCESS maps
     * to "isUploadServerSuccess".
     */
    @NotNull
    static final String IS_UPLOAD_SERVER_SUCCESS = ReaderEventKeysHolder.IS_UPLOAD_SERVER_SUCCESS;
    /**
     * The three LAST_UPDATED_CHAPTER keys differ only in their last word: Name, Id and Num. They
     * end in Num, not Number, unlike CHAPTER_NUMBER further down.
     */
    @NotNull
    static final String LAST_UPDATED_CHAPTER_NAME = ReaderEventKeysHolder.LAST_UPDATED_CHAPTER_NAME;
    @NotNull
    static final String LAST_UPDATED_CHAPTER_ID = ReaderEventKeysHolder.LAST_UPDATED_CHAPTER_ID;
    @NotNull
    static final String LAST_UPDATED_CHAPTER_NUM = ReaderEventKeysHolder.LAST_UPDATED_CHAPTER_NUM;
    @NotNull
    static final String IS_OPENED_READER = ReaderEventKeysHolder.IS_OPENED_READER;
    @NotNull
    static final String APP_VERSION = ReaderEventKeysHolder.APP_VERSION;
    /**
     * MAX_READ_CHAPTER_NUM also ends in "Num", while SPLIT_CHAPTER_NUMBER and the audio variants
     * end in "Number". The two suffixes give different strings, so keys cannot be built by joining
     * a prefix to one fixed suffix.
     */
    @NotNull
    static final String MAX_READ_CHAPTER_NUM = ReaderEventKeysHolder.MAX_READ_CHAPTER_NUM;
    @NotNull
    static final String SPLIT_CHAPTER_NUMBER = ReaderEventKeysHolder.SPLIT_CHAPTER_NUMBER;
    @NotNull
    static final String CHAPTER_TYPE = ReaderEventKeysHolder.CHAPTER_TYPE;
    @NotNull
    static final String AUDIO_CHAPTER_NUMBER = ReaderEventKeysHolder.AUDIO_CHAPTER_NUMBER;
    @NotNull
    static final String AUDIO_SPLIT_CHAPTER_NUMBER = ReaderEventKeysHolder.AUDIO_SPLIT_CHAPTER_NUMBER;
    /**
     * COUNT ("count") is a bare key, kept apart from the prefixed CHAPTER_COUNT and
     * SPLIT_CHAPTER_COUNT.
     */
    @NotNull
    static final String COUNT = ReaderEventKeysHolder.COUNT;
    @NotNull
    static final String CHAPTER_COUNT = ReaderEventKeysHolder.CHAPTER_COUNT;
    @NotNull
    static final String SPLIT_CHAPTER_COUNT = ReaderEventKeysHolder.SPLIT_CHAPTER_COUNT;
    /**
     * WORDS matches ChapterDownloadKeys.WORDS. BOOK_SKU_ID below matches the "bookSkuId" in
     * AutoUnlockKeys, ChapterDownloadKeys, ChapterExposureKeys and ReadingSplitTimeKeys, so those
     * constants hold equal strings.
     */
    @NotNull
    static final String WORDS = ReaderEventKeysHolder.WORDS;
    /**
     * BOOK ("book") and BOOK_ID ("bookId") are separate keys; ChapterExposureKeys.BOOK_ID has the
     * same literal as BOOK_ID.
     */
    @NotNull
    static final String BOOK = ReaderEventKeysHolder.BOOK;
    @NotNull
    static final String BOOK_TYPE = ReaderEventKeysHolder.BOOK_TYPE;
    @NotNull
    static final String BOOK_ID = ReaderEventKeysHolder.BOOK_ID;
    @NotNull
    static final String CLASSIC_SENTENCES = ReaderEventKeysHolder.CLASSIC_SENTENCES;
    @NotNull
    static final String BOOK_SKU_ID = ReaderEventKeysHolder.BOOK_SKU_ID;
    @NotNull
    static final String TOPIC = ReaderEventKeysHolder.TOPIC;
    @NotNull
    static final String BOOK_PATH = ReaderEventKeysHolder.BOOK_PATH;
    @NotNull
    static final String TOPIC_CONTENT = ReaderEventKeysHolder.TOPIC_CONTENT;
    @NotNull
    static final String BOOK_SRC_PATH = ReaderEventKeysHolder.BOOK_SRC_PATH;
    @NotNull
    static final String DOWNLOAD_TIME = ReaderEventKeysHolder.DOWNLOAD_TIME;
    @NotNull
    static final String BOOK_NAME = ReaderEventKeysHolder.BOOK_NAME;
    @NotNull
    static final String AUTHOR = ReaderEventKeysHolder.AUTHOR;
    @NotNull
    static final String AUTHOR_ID = ReaderEventKeysHolder.AUTHOR_ID;
    @NotNull
    static final String AUTHOR_AVATAR = ReaderEventKeysHolder.AUTHOR_AVATAR;
    @NotNull
    static final String TAGS = ReaderEventKeysHolder.TAGS;
    @NotNull
    static final String VIEWS_COUNT = ReaderEventKeysHolder.VIEWS_COUNT;
    @NotNull
    static final String DESCRIPTION = ReaderEventKeysHolder.DESCRIPTION;
    @NotNull
    static final String PUBLISHER = ReaderEventKeysHolder.PUBLISHER;
    @NotNull
    static final String COVER = ReaderEventKeysHolder.COVER;
    @NotNull
    static final String BOOK_STATUS = ReaderEventKeysHolder.BOOK_STATUS;
    /**
     * USER_ID is "userId", matching most key interfaces but not the "userID" of
     * ChapterDownloadKeys.
     */
    @NotNull
    static final String USER_ID = ReaderEventKeysHolder.USER_ID;
    /**
     * LATEST_OPEN_BOOK_TIME, ADDED_TIME and LATEST_SYNC_TIME are three separate time keys,
     * distinct from DOWNLOAD_TIME above.
     */
    @NotNull
    static final String LATEST_OPEN_BOOK_TIME = ReaderEventKeysHolder.LATEST_OPEN_BOOK_TIME;
    @NotNull
    static final String ADDED_TIME = ReaderEventKeysHolder.ADDED_TIME;
    @NotNull
    static final String LATEST_SYNC_TIME = ReaderEventKeysHolder.LATEST_SYNC_TIME;
    /**
     * TYPE is the bare "type", also used by ReadingSplitTimeKeys.TYPE. It is distinct from
     * BOOK_TYPE, CHAPTER_TYPE, RESOURCE_TYPE and FILE_TYPE.
     */
    @NotNull
    static final String TYPE = ReaderEventKeysHolder.TYPE;
    @NotNull
    static final String CHARSET = ReaderEventKeysHolder.CHARSET;
    @NotNull
    static final String FILE_TYPE = ReaderEventKeysHolder.FILE_TYPE;
    @NotNull
    static final String TOC_RULE = ReaderEventKeysHolder.TOC_RULE;
    /**
     * CHAPTER_NUMBER has the same "chapterNumber" literal as ChapterDownloadKeys.CHAPTER_NUMBER.
     */
    @NotNull
    static final String CHAPTER_NUMBER = ReaderEventKeysHolder.CHAPTER_NUMBER;
    @NotNull
    static final String CHAPTER_ID = ReaderEventKeysHolder.CHAPTER_ID;
    /**
     * INSTANCE exposes the holder's eagerly built object, which has no instance fields; reading a
     * key never needs it.
     */
    @NotNull
    static final ReaderEventKeysHolder INSTANCE = ReaderEventKeysHolder.INSTANCE;

    /**
     * Literal holder, implicitly public and static as an interface member. Since the values are
     * inlined, edits here reach other classes only after those classes are recompiled.
     */
    static final class ReaderEventKeysHolder {
        @NotNull public static final String CHAPTER_TITLE = "chapterTitle";
        @NotNull public static final String OFFSET_FOR_CHAPTER = "offsetForChapter";
        @NotNull public static final String PLAYBACK_PROGRESS = "playbackProgress";
        @NotNull public static final String RESOURCE_TYPE = "resourceType";
        @NotNull public static final String PAY_TYPE = "payType";
        @NotNull public static final String TRACE_ID = "traceId";
        @NotNull public static final String BOOK_SOURCES = "bookSources";
        @NotNull public static final String ADD_SHELF_COUNT = "addShelfCount";
        @NotNull public static final String LANGUAGE_CODE = "languageCode";
        @NotNull public static final String IS_ADD_BOOK_SHELF = "isAddBookShelf";
        @NotNull public static final String IS_RECOMMEND = "isRecommend";
        @NotNull public static final String IS_FINISHED = "isFinished";
        @NotNull public static final String IS_UPLOAD_SERVER_SUCCESS = "isUploadServerSuccess";
        @NotNull public static final String LAST_UPDATED_CHAPTER_NAME = "lastUpdatedChapterName";
        @NotNull public static final String LAST_UPDATED_CHAPTER_ID = "lastUpdatedChapterId";
        @NotNull public static final String LAST_UPDATED_CHAPTER_NUM = "lastUpdatedChapterNum";
        @NotNull public static final String IS_OPENED_READER = "isOpenedReader";
        @NotNull public static final String APP_VERSION = "appVersion";
        @NotNull public static final String MAX_READ_CHAPTER_NUM = "maxReadChapterNum";
        @NotNull public static final String SPLIT_CHAPTER_NUMBER = "splitChapterNumber";
        @NotNull public static final String CHAPTER_TYPE = "chapterType";
        @NotNull public static final String AUDIO_CHAPTER_NUMBER = "audioChapterNumber";
        @NotNull public static final String AUDIO_SPLIT_CHAPTER_NUMBER = "audioSplitChapterNumber";
        @NotNull public static final String COUNT = "count";
        @NotNull public static final String CHAPTER_COUNT = "chapterCount";
        @NotNull public static final String SPLIT_CHAPTER_COUNT = "splitChapterCount";
        @NotNull public static final String WORDS = "words";
        @NotNull public static final String BOOK = "book";
        @NotNull public static final String BOOK_TYPE = "bookType";
        @NotNull public static final String BOOK_ID = "bookId";
        @NotNull public static final String CLASSIC_SENTENCES = "classicSentences";
        @NotNull public static final String BOOK_SKU_ID = "bookSkuId";
        @NotNull public static final String TOPIC = "topic";
        @NotNull public static final String BOOK_PATH = "bookPath";
        @NotNull public static final String TOPIC_CONTENT = "topicContent";
        @NotNull public static final String BOOK_SRC_PATH = "bookSrcPath";
        @NotNull public static final String DOWNLOAD_TIME = "downloadTime";
        @NotNull public static final String BOOK_NAME = "bookName";
        @NotNull public static final String AUTHOR = "author";
        @NotNull public static final String AUTHOR_ID = "authorId";
        @NotNull public static final String AUTHOR_AVATAR = "authorAvatar";
        @NotNull public static final String TAGS = "tags";
        @NotNull public static final String VIEWS_COUNT = "viewsCount";
        @NotNull public static final String DESCRIPTION = "description";
        @NotNull public static final String PUBLISHER = "publisher";
        @NotNull public static final String COVER = "cover";
        @NotNull public static final String BOOK_STATUS = "bookStatus";
        @NotNull public static final String USER_ID = "userId";
        @NotNull public static final String LATEST_OPEN_BOOK_TIME = "latestOpenBookTime";
        @NotNull public static final String ADDED_TIME = "addedTime";
        @NotNull public static final String LATEST_SYNC_TIME = "latestSyncTime";
        @NotNull public static final String TYPE = "type";
        @NotNull public static final String CHARSET = "charset";
        @NotNull public static final String FILE_TYPE = "fileType";
        @NotNull public static final String TOC_RULE = "tocRule";
        @NotNull public static final String CHAPTER_NUMBER = "chapterNumber";
        @NotNull public static final String CHAPTER_ID = "chapterId";
        public static final ReaderEventKeysHolder INSTANCE = new ReaderEventKeysHolder();
    }
}
