/*
 * Carries the options for one chapter or page load as mutable fields that callers fill in and read
 * back. Many members are aliases over a shared backing field, so writing one name changes the
 * others: chapterNumber and pageCount, bookSkuId and bookId, pageIndex and pageOffset, isPreload,
 * isPrefetch and prefetch, isNight and nightMode, and isShowLoading and showProgress. clone copies
 * every field, the private flags included, into a new object.
 */
package app.ads

import com.brirevik.android.app.data.room.entity.Chapter

/**
 * 页面加载参数
 */
class PageLoadParams : Cloneable {
    var filePath: String? = null
    var bookId: String = ""
    var position: Int = -1
    var pageCount: Int = 1
    /**
     * Renaming the JVM getter and setter lets the explicit getChapter and setChapter functions
     * exist without a signature clash.
     */
    @get:JvmName("chapterValue") @set:JvmName("chapterValue")
    var chapter: Chapter? = null

    var sortOrder: Int = -1
    var scale: Float = -1.0f
    var loadMode: Int = -1
    var limit: Int = -1
    var showProgress: Boolean = true
    var animated: Boolean = true
    var autoScroll: Boolean = false
    var visible: Boolean = true
    var keepPosition: Boolean = false
    var showTitle: Boolean = false
    var fullScreen: Boolean = false

    /** 文件类型（FileType.FILE_TYPE_UNKNOWN / TXT / EPUB） */
    var fileType: Int = FileType.FILE_TYPE_UNKNOWN

    var loadCache: Boolean = false

    var nightMode: Boolean = false

    var prefetch: Boolean = false

    var pageOffset: Int = 0

    companion object {
        const val FLAG_FORCE_RELOAD: Int = 1
        const val FLAG_PREFETCH: Int = 2
        const val FLAG_SILENT: Int = 4
        const val FLAG_KEEP_SCROLL: Int = 5
        const val FLAG_SKIP_CACHE: Int = 6
        const val FLAG_REVERSE: Int = 7
        const val FLAG_LANDSCAPE: Int = 8
        const val FLAG_DARK_MODE: Int = 9
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same Chapter instance as the
     * original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): PageLoadParams {
        return super.clone() as PageLoadParams
    }

    // Accessors in the form the callers use.
    fun getChapter(): Chapter? = chapter

    /**
     * A property named isAutoScroll would get a setter called setAutoScroll, the same name as the
     * setter for autoScroll, so this setter is renamed. The same applies to the other is-prefixed
     * aliases below.
     */
    @set:JvmName("isAutoScrollAlias")
    var isAutoScroll: Boolean
        get() = autoScroll
        set(value) {
            autoScroll = value
        }

    @set:JvmName("isFullScreenAlias")
    var isFullScreen: Boolean
        get() = fullScreen
        set(value) {
            fullScreen = value
        }

    @set:JvmName("isKeepPositionAlias")
    var isKeepPosition: Boolean
        get() = keepPosition
        set(value) {
            keepPosition = value
        }

    @set:JvmName("isPrefetchAlias")
    var isPrefetch: Boolean
        get() = prefetch
        set(value) {
            prefetch = value
        }

    @set:JvmName("isShowProgressAlias")
    var isShowProgress: Boolean
        get() = showProgress
        set(value) {
            showProgress = value
        }

    @set:JvmName("isShowTitleAlias")
    var isShowTitle: Boolean
        get() = showTitle
        set(value) {
            showTitle = value
        }

    @set:JvmName("isVisibleAlias")
    var isVisible: Boolean
        get() = visible
        set(value) {
            visible = value
        }

    fun setChapter(value: Chapter?) {
        chapter = value
    }

    // The chapter the load is for: the callers name it chapterNumber (it is kept in pageCount).
    @get:JvmName("chapterNumberValue")
    @set:JvmName("chapterNumberValue")
    var chapterNumber: Int
        get() = pageCount
        set(value) {
            pageCount = value
        }

    /**
     * getChapterNumber and setChapterNumber can sit beside the chapterNumber property only because
     * its accessors are renamed to chapterNumberValue. All of them read or write pageCount, so the
     * chapter number defaults to 1.
     */
    fun getChapterNumber(): Int = pageCount

    fun setChapterNumber(value: Int) {
        pageCount = value
    }

    // The vertical view's load flags: reload the chapter, load it without showing progress
    // (silent), skip error reports, and refresh the list afterwards.
    private var reloadFlag = false
    private var silentFlag = false
    private var ignoreExpsFlag = false
    private var needRefreshFlag = false

    /**
     * setReload and forceReload both write reloadFlag, so either name turns on the reload that
     * isReload reports.
     */
    fun setReload(value: Boolean) {
        reloadFlag = value
    }

    fun isReload(): Boolean = reloadFlag

    fun setSilent(value: Boolean) {
        silentFlag = value
    }

    fun isSilent(): Boolean = silentFlag

    fun setIgnoreExps(value: Boolean) {
        ignoreExpsFlag = value
    }

    fun isIgnoreExps(): Boolean = ignoreExpsFlag

    fun setNeedRefresh(value: Boolean) {
        needRefreshFlag = value
    }

    fun isNeedRefresh(): Boolean = needRefreshFlag

    // Members the reader's view model sets and reads when it loads a chapter.
    var bookSkuId: String
        get() = bookId
        set(value) {
            bookId = value
        }

    var pageIndex: Int
        get() = pageOffset
        set(value) {
            pageOffset = value
        }

    var isPreload: Boolean
        get() = prefetch
        set(value) {
            prefetch = value
        }

    var isNight: Boolean
        get() = nightMode
        set(value) {
            nightMode = value
        }

    var forceReload: Boolean
        get() = reloadFlag
        set(value) {
            reloadFlag = value
        }

    /** The chapter a download was for, before pageCount is moved to the chapter on screen. */
    var pageTo: Int = -1

    var maxColumn: Int = 0

    var isRefresh: Boolean = false

    /**
     * These defaults hold until their setters run: no unlock, no callback, no source label, sub id
     * 0, orientation 0f, identifier 0 and not backward.
     */
    private var needUnlockFlag = false
    private var callbackFlag = false
    private var sourceLabelValue: String? = null
    /**
     * Until setLoadCount is called, getLoadCount returns Int.MAX_VALUE.
     */
    private var loadCountValue = Int.MAX_VALUE
    private var loadSubIdValue = 0
    private var chapterParamsFlag = false
    private var orientationValue = 0f
    private var chapterIdentifierValue = 0
    private var backwardFlag = false

    fun setNeedUnlock(value: Boolean) {
        needUnlockFlag = value
    }

    fun isNeedUnlock(): Boolean = needUnlockFlag

    fun setCallback(value: Boolean) {
        callbackFlag = value
    }

    fun hasCallback(): Boolean = callbackFlag

    fun setSourceLabel(value: String?) {
        sourceLabelValue = value
    }

    fun getSourceLabel(): String? = sourceLabelValue

    fun setLoadCount(value: Int) {
        loadCountValue = value
    }

    fun getLoadCount(): Int = loadCountValue

    fun setLoadSubId(value: Int) {
        loadSubIdValue = value
    }

    fun setChapterParams(value: Boolean) {
        chapterParamsFlag = value
    }

    fun setOrientation(value: Float) {
        orientationValue = value
    }

    fun setChapterIdentifier(value: Int) {
        chapterIdentifierValue = value
    }

    fun setBackward(value: Boolean) {
        backwardFlag = value
    }

    /** Loading towards the previous chapter. */
    fun isBackward(): Boolean = backwardFlag

    /** How the chapter is opened: the load mode. */
    fun getOpenMode(): Int = loadMode

    /**
     * Returns the same value as showProgress and isShowProgress, so it defaults to true.
     */
    fun isShowLoading(): Boolean = showProgress
}
