/*
 * Builds analytics event maps for book reading, audio listening, short-drama reading, shelf
 * changes, login, recharge pages, chapter unlocks, ads and page views, and passes each map to one
 * AdTrackingUtils report method. Most methods start from a shared base map (commonMap,
 * commonAudioMap, readerChapterInfo, readerAudioInfo, shortReaderInfo) and then merge a source map
 * (buildBookSource, buildAudioSource, buildShortSource, buildShortAudioSource). Because everything
 * goes into one mutable map, a later put or putAll replaces an earlier value for the same key.
 * Chapter data comes from the injected BookManager and AudioBookManager, the lazily fetched
 * ShortManager or the ShortAudioManager instance, and source categories and trace ids come from
 * BehaviorBookSource. Several events keep "first time" flags in PrefsManager: the flag reads as
 * true by default, is reported, and is then stored as false.
 */
package com.brirevik.android.app.component.behavior

import activity.stack.ActivityStack
import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AdTrackingUtils
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import app.di.component.BookPageComponent
import app.state.EntryPointHelper
import javax.inject.Inject
import javax.inject.Singleton
import app.cache.PrefsManager
import app.reader.config.ReaderSettings
import app.user.UserSession
import logging.Logger

/**
 * One instance per dependency graph. The lateinit fields are injected after construction, so
 * calling a method that reads them before injection throws UninitializedPropertyAccessException.
 * This includes default arguments such as manager.currentChapter.
 */
@Singleton
class BehaviorLocalManager @Inject constructor() {

    /**
     * The book reader state behind nearly every book event: sku id, book id, current chapter,
     * chapter map, split-group flag, chapter label and price. It is also the default-argument
     * source for readerTime, readerChapterInfo and readerCommon.
     */
    @Inject
    lateinit var manager: BookManager;

    /**
     * The audio book state: current sku id, chapter lookup, download state and single-chapter
     * mode. It feeds every audio event and the defaults of audioTime, readerAudioInfo and
     * readerAudioCommon.
     */
    @Inject
    lateinit var mAudioBookManager: AudioBookManager;

    @Inject
    lateinit var onlineEventManager: BehaviorOnlineManager;

    /**
     * Resolved from ShortManager.getInstance() on first access, so the short-drama instance is
     * only fetched once a short-drama method or branch actually runs.
     */
    private val shortManager: ShortManager by lazy {
        ShortManager.getInstance()
    }

    /**
     * 书籍添加至书架
     *
     * @param addType
     * @param addPage
     */
    fun bookAddShelf(
        @ADD_TYPE addType: Int, addPage: Int, from: String? = "", skuId: String? = "",
        isCommon: Boolean = true, sourcePar: String = ""
    ) {
        // With isCommon, the base comes from readerChapterInfo and carries the current reader
        // chapter. Without it, the base holds only book_source_index and is_firstday_read.
        val map = if (isCommon) {
            readerChapterInfo()
        } else {
            commonMap()
        }
        // A non-empty skuId replaces the reader's book_id. When skuId is null or empty, the
        // reader's id stays (isCommon) or book_id is left out entirely (not isCommon).
        if (!TextUtils.isEmpty(skuId)) {
            map["book_id"] = skuId
        }
        // These are map lookups, so a code missing from ADDTYPE or ADDPAGE (for example addType 9)
        // stores a null value rather than throwing.
        map["book_add_type"] = ADDTYPE[addType]
        map["book_add_page"] = ADDPAGE[addPage]
        // The reader source is used when isCommon, the general source otherwise. The merge
        // replaces book_source_index and is_more_page from the base, and its source_parameter is
        // replaced again just below.
        if (isCommon) {
            map.putAll(buildBookSource(true))
        } else {
            map.putAll(buildBookSource(false))
        }

        // A caller-given sourcePar wins. Otherwise bookSourcePar() is used, which prefers the
        // reader's chapter label over the stored source parameter.
        if (!TextUtils.isEmpty(sourcePar)) {
            map["source_parameter"] = sourcePar
        } else {
            map["source_parameter"] = bookSourcePar()
        }
        AdTrackingUtils.reportBookShelfAdd(map)
        // After the local report, the raw from and skuId values are also handed to the
        // BehaviorOnlineManager singleton.
        BehaviorOnlineManager.singleton().saveAddBookShelfCollectInfo(from, skuId)
    }

    /**
     * 书籍添加至书架
     *
     * @param addType
     * @param addPage
     */
    fun audioAddShelf(
        @ADD_TYPE addType: Int, addPage: Int, from: String? = "", skuId: String? = "",
        isCommon: Boolean = true, sourcePar: String = ""
    ) {
        // The audio counterpart of bookAddShelf. isCommon only chooses whether the current audio
        // chapter data is included.
        val map = if (isCommon) {
            readerAudioInfo()
        } else {
            commonAudioMap()
        }
        if (!TextUtils.isEmpty(skuId)) {
            map["book_id"] = skuId
        }
        map["book_add_type"] = ADDTYPE[addType]
        map["book_add_page"] = ADDPAGE[addPage]
        // buildAudioSource defaults to isReader = true, so the audio book source and audio trace
        // id are merged whatever isCommon is.
        map.putAll(buildAudioSource())

        if (!TextUtils.isEmpty(sourcePar)) {
            map["source_parameter"] = sourcePar
        } else {
            map["source_parameter"] = bookSourcePar()
        }
        AdTrackingUtils.reportBookShelfAdd(map)
        BehaviorOnlineManager.singleton().saveAddBookShelfCollectInfo(from, skuId)
    }

    /**
     * 听书操作事件
     *
     * @param clickSource
     * @param languageCode
     */
    fun audioEvent(clickSource: String, languageCode: String, isReader: Boolean = true) {
        // isReader picks the audio book source and audio trace id; false picks the general book
        // source and trace id.
        val map = buildAudioSource(isReader)
        map["click_source"] = clickSource
        // Only these two click sources add into_state and from. A voice change reports the current
        // and previous voice names, and a speed change reports the current and previous speeds,
        // each speed defaulting to 1.0. Any other clickSource reports just the source keys and
        // click_source.
        if (clickSource == "更换音色") {
            // The preference keys end in the language code. For example, languageCode "en" reads
            // "current_voice_name_en" and "previous_voice_name_en".
            map["into_state"] = PrefsManager.getString("current_voice_name_$languageCode")
            map["from"] = PrefsManager.getString("previous_voice_name_$languageCode")
        } else if (clickSource == "变更速度") {
            map["into_state"] = PrefsManager.getFloat("audio_speed", 1.0f)
            map["from"] = PrefsManager.getFloat("pre_audio_speed", 1.0f)
        }
        AdTrackingUtils.reportAudioEvent(map)
    }

    /**
     * 书城 banner 点击
     */
    fun bannerClick(
        userStratificationName: String?, userPolicyName: String?, expName: String?,
        expGrpName: String?, controlName: String?, deeplink: String
    ) {
        // Banner events carry no book source data. from is fixed to the store page label, and the
        // deeplink is sent as source_parameter.
        val map = mutableMapOf<String, Any?>()
        map["from"] = "书城"
        map["user_stratification_name"] = userStratificationName
        map["user_policy_name"] = userPolicyName
        map["exp_name"] = expName
        map["exp_grp_name"] = expGrpName
        map["control_name"] = controlName
        map["source_parameter"] = deeplink
        AdTrackingUtils.reportBannerClick(map)
    }

    /**
     * 书城 banner 曝光
     */
    fun bannerView(
        userStratificationName: String?, userPolicyName: String?, controlName: String?,
        expName: String?, expGrpName: String?, sourceParameter: String?
    ) {
        // The parameter order differs from bannerClick: here controlName comes third, before
        // expName and expGrpName. Positional callers must follow this order.
        val map = mutableMapOf<String, Any?>()
        map["from"] = "书城"
        map["user_stratification_name"] = userStratificationName
        map["user_policy_name"] = userPolicyName
        map["exp_name"] = expName
        map["exp_grp_name"] = expGrpName
        map["control_name"] = controlName
        map["source_parameter"] = sourceParameter
        AdTrackingUtils.reportBannerView(map)
    }

    /**
     * 耗时统计
     *
     * @param scene
     * @param fillTime
     */
    fun behaviorTimeConsuming(scene: Int, fillTime: Long) {
        // scene and fill_time are passed through as given, with no source or chapter data added.
        val map = mutableMapOf<String, Any?>()
        map["scene"] = scene
        map["fill_time"] = fillTime
        AdTrackingUtils.reportTimeConsuming(map)
    }

    /**
     * 书籍移除书架
     *
     * @param removeType
     */
    fun bookRemoveShelf(skuId: String?, removeType: String) {
        // A shelf removal reports only the book id and the removal method, with no source
        // categories.
        val map: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
        map["book_id"] = skuId
        map["remove_method"] = removeType
        AdTrackingUtils.reportBookShelfRemove(map)
    }

    /**
     * 书籍点击事件
     *
     * @param skuId
     * @param bookIndex
     */
    fun bookClick(skuId: String?, bookIndex: Int) {
        // Starts from the general, non-reader source. The given bookIndex then replaces the
        // book_source_index that buildBookSource took from BehaviorBookSource.
        val map = buildBookSource(false)
        map["book_id"] = skuId
        map["book_source_index"] = bookIndex
        AdTrackingUtils.reportBookClick(map)
    }

    /**
     * 书籍曝光
     *
     * @param skuId
     * @param bookIndex
     */
    fun bookExposure(
        skuId: String?, bookIndex: Int, isClear: Boolean = false,
        extraMap: Map<String, Any?>? = null
    ) {
        val map = buildBookSource(false)
        map["book_id"] = skuId
        map["book_source_index"] = bookIndex
        // Extra entries are applied last, so they can replace any key already set, including
        // book_id and book_source_index.
        extraMap?.forEach {
            map[it.key] = it.value
        }
        AdTrackingUtils.reportBookExposure(map)
        // The source is cleared only after the report, so this exposure still carries the source
        // categories that were current when it was built.
        if (isClear) {
            BehaviorBookSource.clearBookSource()
        }
    }

    /**
     * 书籍详情曝光
     */
    fun bookDetailExposure(skuId: String?, sourcePar: String?, error: String?) {
        val map = buildBookSource(false)
        // Success means error is null or empty. error_reason carries error unchanged, so a
        // successful report sends null or "".
        val isSuccess = TextUtils.isEmpty(error)
        map["book_id"] = skuId
        map["is_success"] = isSuccess
        map["error_reason"] = error
        // sourcePar replaces the source_parameter from buildBookSource even when it is null.
        map["source_parameter"] = sourcePar
        map["is_firstday_exposure"] = isFirstDay()
        AdTrackingUtils.reportBookDetailExposure(map)
    }

    /**
     * 开始阅读
     *
     * @param isPreload
     * @param error
     * @param chapterNumber
     * @param from
     * @param intoState
     */
    fun bookStartRead(
        isPreload: Boolean, error: String = "", chapterNumber: Int,
        from: Int, intoState: Int
    ) {
        // Uses the reader-side source. Its book_source_index (readerAudioIndex) is replaced
        // further down by bookSourceIndex().
        val map = buildBookSource(true)
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        // The title comes from chapterMap first. findChapter is used only when the map is missing
        // or gives a null or empty title.
        var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = manager.findChapter(chapterNumber)?.title
        }
        map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, chapterNumber)
        // Adds book_chapter_num_split and book_chapter_title_split only outside the control group;
        // book_chapter_words is always added.
        map.putAll(buildSplitInfo(chapterNumber, chapterTitle))
        map["font_size"] = ReaderSettings.getFontSize()
        map["read_mode"] = getReadMode()
        map["is_last_chapter"] = manager.isChapterIndexAtEnd(chapterNumber)
        map["chapter_state"] = getChapterState(chapterNumber)
        // Success is whether the current chapter is cached. When it is not cached and no error was
        // given, the reason becomes "网络异常"; otherwise the given error (possibly "") is sent.
        val isSuccess = manager.isCurrentChapterCached
        val message = if (!isSuccess && TextUtils.isEmpty(error)) "网络异常" else error
        map["is_success"] = isSuccess
        map["error_reason"] = message
        map["is_firstday_read"] = isFirstDay()
        // A per-book flag. For bookId 42 the key is "is_first_time_start_read42"; it reads true
        // until the first start-read report for that book, then it is stored as false.
        var isFirst = PrefsManager.getBooleanWithDefault(
            "is_first_time_start_read" + manager.bookId,
            true
        )
        map["is_first_time"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_time_start_read" + manager.bookId, false)
        }
        // Integer codes become labels: intoState through bookIntoState (unknown codes give "正常进入")
        // and from through levelSource (unknown codes give "书架").
        map["into_state"] = bookIntoState(intoState)
        map["upper_level_source"] = levelSource(from)
        map["book_source_index"] = bookSourceIndex()
        map["is_more_page"] = isMorePage()
        map["player_type"] = "阅读模式"
        AdTrackingUtils.reportBookReadStart(map)
    }

    /**
     * 书籍开始阅读-听书
     *
     * @param isPreload
     * @param error
     * @param chapterNumber
     * @param from
     * @param intoState
     */
    fun audioStartRead(
        isPreload: Boolean, error: String = "", chapterNumber: Int,
        from: Int = -1, intoState: Int = -1
    ) {
        // buildAudioSource() takes its default isReader = true, so the audio book source and audio
        // trace id are used.
        val map = buildAudioSource()
        map["book_id"] = mAudioBookManager.currentSkuId
        map["book_chapter_num"] = mAudioBookManager.chapterNumberOrDefault()
        // Same title lookup as the book reader, but against the audio manager: chapterMap first,
        // then findChapter when the title is null or empty.
        var chapterTitle = mAudioBookManager.chapterMap?.get(chapterNumber)?.title
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = mAudioBookManager.findChapter(chapterNumber)?.title
        }
        map["chapter_title"] = mAudioBookManager.getOriginTitleOr(chapterTitle, chapterNumber)
        map.putAll(buildAudioSplitInfo(chapterNumber, chapterTitle))
        map["font_size"] = ReaderSettings.getFontSize()
        map["read_mode"] = getReadMode()
        map["is_last_chapter"] = mAudioBookManager.isLastChapterNumber(chapterNumber)
        map["chapter_state"] = getAudioChapterState(chapterNumber)
        // Success here is whether the current audio chapter is downloaded.
        val isSuccess = mAudioBookManager.isCurrentChapterDownloaded
        val message = if (!TextUtils.isEmpty(error)) "网络异常" else error
        map["is_success"] = isSuccess
        map["error_reason"] = message
        map["is_firstday_read"] = isFirstDay()
        // Uses the same key prefix as bookStartRead, keyed by the audio manager's bookId. A book
        // and an audio book with the same id value therefore share one flag.
        var isFirst = PrefsManager.getBooleanWithDefault(
            "is_first_time_start_read" + mAudioBookManager.bookId,
            true
        )
        map["is_first_time"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_time_start_read" + mAudioBookManager.bookId, false)
        }
        map["into_state"] = bookIntoState(intoState)
        // Audio has its own source mapping. The default from = -1 gives "阅读器".
        map["upper_level_source"] = levelAudioSource(from)
        map["book_source_index"] = BehaviorBookSource.sourceAudioIndex()
        map["is_more_page"] = isMorePage()
        map["player_type"] = "听书模式"
        AdTrackingUtils.reportBookReadStart(map)
    }

    /**
     * 阅读时长
     *
     * @param seconds
     */
    fun audioTime(seconds: Int, chapter: Chapter? = mAudioBookManager.getCurrentChapter()) {
        // The default chapter argument is evaluated at each call from the audio manager's current
        // chapter.
        val map = buildAudioSource()
        map["book_read_time"] = seconds
        map["player_type"] = "听书模式"
        // Merged after the source map. It adds the audio chapter keys, book_source_index from
        // sourceAudioIndex, and is_firstday_read.
        map.putAll(readerAudioInfo(chapter))
        AdTrackingUtils.reportBookReadContinue(map)
    }

    /**
     * 章节阅读
     *
     * @param isPreload
     * @param error
     * @param isReader
     */
    fun chapterReader(isPreload: Boolean, error: String, isReader: Boolean = false) {
        val map = readerChapterInfo()
        // With isReader the chapter counts as read. Otherwise success needs a current chapter that
        // exists and passes canRead().
        var isSuccess = when {
            isReader -> true
            else -> {
                var chapter = manager.findCurrentChapter()
                chapter != null && chapter.canRead()
            }
        }
        val message = if (!TextUtils.isEmpty(error)) "网络异常" else error
        // A successful read marks the first read on the BookManager singleton instance rather than
        // on the injected field.
        if (isSuccess) {
            // 设置为首次阅读成功
            BookManager.getInstance().setFirstRead(true)
        }
        map["is_success"] = isSuccess
        map["error_reason"] = message
        map["font_size"] = ReaderSettings.getFontSize()
        map["read_mode"] = getReadMode()
        map["is_preload"] = isPreload
        // Per-book flag under "first_book_read" plus the book id. It is reported, then cleared
        // after the first chapter report for that book.
        var isFirst = PrefsManager.getBooleanWithDefault("first_book_read" + manager.bookId, true)
        map["is_first_read"] = isFirst
        // A non-zero chapterPrice means the chapter was reached through the purchase popup. The
        // price is reset to 0 right after, so only the first chapter report after a purchase gets
        // "章节弹窗切换".
        val isPurchase = if (manager.chapterPrice == 0) "正常阅读" else "章节弹窗切换"
        map["cut_method"] = isPurchase
        manager.setChapterPrice(0)
        if (isFirst) {
            PrefsManager.putValue("first_book_read" + manager.bookId, false)
        }
        map["player_type"] = "阅读模式"
        val activity = ActivityStack.getInstance().getTop()
        // The reader source is merged last, so its book_source_index, is_more_page, trace id and
        // source_parameter replace anything set earlier.
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
        AdTrackingUtils.reportBookReadChapter(map)
    }

    /**
     * 章节听书
     *
     * @param isPreload
     * @param error
     * @param isReader
     */
    fun chapterAudioReader(isPreload: Boolean, error: String, isReader: Boolean = false) {
        val map = buildAudioSource()
        // Success rule as in chapterReader, but checked on the audio manager's current chapter.
        // There is no first-read marker and no price reset.
        val isSuccess = when {
            isReader -> true
            else -> {
                var chapter = mAudioBookManager.findCurrentChapter()
                chapter != null && chapter.canRead()
            }
        }
        val message = if (!TextUtils.isEmpty(error)) "网络异常" else error
        map["is_success"] = isSuccess
        map["error_reason"] = message
        map["font_size"] = ReaderSettings.getFontSize()
        map["read_mode"] = getReadMode()
        map["is_preload"] = isPreload
        // Uses the same "first_book_read" prefix as the book reader, keyed by the audio manager's
        // bookId.
        val isFirst = PrefsManager.getBooleanWithDefault("first_book_read" + mAudioBookManager.bookId, true)
        map["is_first_read"] = isFirst
        val isPurchase = "正常阅读"
        map["cut_method"] = isPurchase
        if (isFirst) {
            PrefsManager.putValue("first_book_read" + mAudioBookManager.bookId, false)
        }
        map["player_type"] = "听书模式"
        // Audio chapter info is merged last. Its book_source_index from sourceAudioIndex and
        // is_firstday_read replace the values from the source map.
        map.putAll(readerAudioInfo())
        AdTrackingUtils.reportBookReadChapter(map)
    }

    /**
     * 章节完读
     */
    fun chapterEndExposure() {
        // Nothing is reported unless a current chapter exists and can be read, so locked or
        // missing chapters send no chapter-end event.
        var chapter = manager.findCurrentChapter()
        if (chapter != null && chapter.canRead()) {
            val map = readerCommon()
            map["book_source_index"] = bookSourceIndex()
            map["is_firstday_read"] = isFirstDay()
            map["is_sign"] = UserSession.isSign()
            // Per-book flag under "is_first_time_chapter_end". It is true only on the first
            // chapter end reported for the book.
            var isFirst = PrefsManager.getBooleanWithDefault(
                "is_first_time_chapter_end" + manager.bookId,
                true
            )
            map["is_first_time"] = isFirst
            if (isFirst) {
                PrefsManager.putValue("is_first_time_chapter_end" + manager.bookId, false)
            }
            val activity = ActivityStack.getInstance().getTop()
            map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
            AdTrackingUtils.reportChapterEndExposure(map)
        }
    }

    /**
     * 阅读时长
     *
     * @param seconds
     */
    fun readerTime(seconds: Int, chapter: Chapter? = manager.currentChapter) {
        // The chapter defaults to the reader's current chapter, evaluated at call time. A caller
        // can pass the chapter whose time is being reported.
        val map = readerChapterInfo(chapter)
        map["book_read_time"] = seconds
        map["player_type"] = "阅读模式"
        // The book activity is read from the stack here, unlike chapterReader, which reads the top
        // activity.
        val activity = ActivityStack.getInstance().getBookActivity()
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
        AdTrackingUtils.reportBookReadContinue(map)
    }

    /**
     * 退出阅读器
     */
    fun exitReader() {
        // The exit event carries the current chapter, the font size and the page-turn mode, then
        // the reader source.
        val map = readerChapterInfo()
        map["font_size"] = ReaderSettings.getFontSize()
        map["read_mode"] = getReadMode()
        val activity = ActivityStack.getInstance().getBookActivity()
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
        AdTrackingUtils.reportExit(map)
    }

    /**
     * 退出听书
     */
    fun exitAudio() {
        // The audio exit carries the current audio chapter and then the audio source. There are no
        // font or page-mode keys.
        val map = readerAudioInfo()
        map.putAll(buildAudioSource())
        AdTrackingUtils.reportExit(map);
    }


    /**
     * 登录页面展示
     *
     * @param name
     */
    fun loginView(name: String?, skuid: String?, chapterNumber: Int?) {
        // book_chapter_num and the split keys come from the book manager's current chapter.
        var map = mutableMapOf<String, Any?>()
        map["login_page"] = name
        map["book_id"] = skuid
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        map.putAll(buildSplitInfo(manager.chapterNumber))
        AdTrackingUtils.reportLoginPageView(map)
    }

    /**
     * 登录按钮点击
     *
     * @param type
     */
    fun loginClick(type: String?, skuid: String?, chapterNumber: Int?) {
        // Reported through reportBookDetailExposureLogin, with the chapter keys taken from the
        // book manager.
        var map = mutableMapOf<String, Any?>()
        map["login_type"] = type
        map["book_id"] = skuid
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        map.putAll(buildSplitInfo(manager.chapterNumber))
        AdTrackingUtils.reportBookDetailExposureLogin(map)
    }

    /**
     * 登录结果
     *
     * @param type
     * @param isResult
     */
    fun loginResult(
        type: String?,
        isResult: Boolean,
        reason: String? = "",
        skuid: String? = "",
        chapterNumber: Int? = 0,
        error: String? = ""
    ) {
        // reason and error are sent as separate keys. Both default to "", and the chapter keys
        // come from the book manager.
        var map = mutableMapOf<String, Any?>()
        map["login_type"] = type
        map["result"] = isResult
        map["reason"] = reason
        map["error_reason"] = error
        map["book_id"] = skuid
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        map.putAll(buildSplitInfo(manager.chapterNumber))
        AdTrackingUtils.reportSignInPageResult(map)
    }

    /**
     * 登出
     *
     * @param type
     */
    fun logout(type: String?) {
        // Only the login type is sent.
        val map = mutableMapOf<String, Any?>()
        map["login_type"] = type
        AdTrackingUtils.reportLogout(map)
    }

    /**
     * 服务器请求公共参数
     */
    fun serverMap(
        chapterNumber: Int = -1,
        requestCommonField: Boolean = false,
        chargeCategory: Boolean = true,
        isAudio: Boolean = false,
        isShortAudio: Boolean = false,
        isShort: Boolean = false
    ): MutableMap<String, Any?> {
        // The base map holds only book_source_index and is_firstday_read. The branches below add
        // recharge and chapter context.
        val map = commonMap()
        if (chargeCategory) {
            // Recharge sources fill charge_category1 to charge_category4 in order. Entries after
            // the fourth are ignored, and with fewer entries the missing keys are absent. For
            // example, two sources give only charge_category1 and charge_category2.
            RechargeSourceNode.getRechargeSources().forEachIndexed { index, value ->
                when (index) {
                    0 -> map["charge_category1"] = value
                    1 -> map["charge_category2"] = value
                    2 -> map["charge_category3"] = value
                    3 -> map["charge_category4"] = value
                }
            }
        }
        // Only one branch runs, in this priority: short drama, then short audio, then audio, then
        // book. isShort wins even if the other flags are also set.
        if (isShort) {
            // If something throws here, the stack trace is printed and the map keeps whatever keys
            // were put before the failure. The request map is still returned.
            runCatching {
                var chapterNumber1 = chapterNumber
                // -1 stands for the current short-drama chapter, read from chapterNumber3.
                if (chapterNumber1 == -1) {
                    chapterNumber1 = shortManager.chapterNumber3
                }
                map["book_id"] = shortManager.bookSkuId;
                map["book_chapter_num"] = chapterNumber1;
                val chapter = shortManager.getChapterByNumber(chapterNumber1)
                // Title fallback: the chapter entity's title, then the manager's title for that
                // number, then "". The title always ends up non-null.
                val chapterTitle = chapter?.title ?: shortManager.getChapterTitle(chapterNumber1) ?: ""
                map["chapter_title"] = chapterTitle;
                map.putAll(buildShortSplitInfo(chapterNumber1, chapterTitle, chapter))
                map["is_last_chapter"] = shortManager.isChapterIndexAtEnd(chapterNumber1);
                map["chapter_state"] = getShortChapterState(chapterNumber1);
                map["is_more_page"] = isMorePage()
                map.putAll(buildShortSource());
            }.onFailure { it.printStackTrace() }
        } else if (isShortAudio) {
            runCatching {
                var chapterNumber1 = chapterNumber
                if (chapterNumber1 == -1) {
                    // -1 stands for the short-audio manager's current chapter.
                    chapterNumber1 = ShortAudioManager.getInstance().getCurrentChapter();
                }
                map["book_id"] = ShortAudioManager.getInstance().getCurrentBookSkuId();
                map["book_chapter_num"] = chapterNumber1;
                val chapter = ShortAudioManager.getInstance().getChapterByNumber(chapterNumber1)
                // Same three-step title fallback as the short-drama branch, using the short-audio
                // manager.
                val chapterTitle = chapter?.title ?: ShortAudioManager.getInstance().getChapterTitle(chapterNumber1) ?: ""
                map["chapter_title"] = chapterTitle;
                map.putAll(buildShortAudioSplitInfo(chapterNumber1, chapterTitle, chapter))
                map["is_last_chapter"] = ShortAudioManager.getInstance().isLastChapter(chapterNumber1)
                map["chapter_state"] = getShortAudioChapterState(chapterNumber1);
                map["is_more_page"] = isMorePage()
                map.putAll(buildShortAudioSource());
            }.onFailure { it.printStackTrace() }
        } else if (isAudio) {
            // This audio branch has no runCatching, so an exception from the audio manager reaches
            // the caller.
            var chapterNumber1 = chapterNumber
            if (chapterNumber1 == -1) {
                chapterNumber1 = mAudioBookManager.currentChapterNumber
            }
            map["book_id"] = mAudioBookManager.currentSkuId;
            // The chapter number is passed through resolveChapterNumber before it is reported,
            // while the raw number is used for the lookups below.
            map["book_chapter_num"] = mAudioBookManager.resolveChapterNumber(chapterNumber1);
            var chapterTitle = mAudioBookManager.chapterMap?.get(chapterNumber1)?.title
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterTitle = mAudioBookManager.findChapter(chapterNumber1)?.title
            }
            map["chapter_title"] = mAudioBookManager.getOriginTitleOr(chapterTitle, chapterNumber1);
            map.putAll(buildAudioSplitInfo(chapterNumber1, chapterTitle))
            map["is_last_chapter"] = mAudioBookManager.isLastChapterNumber(chapterNumber1)
            map["chapter_state"] = getAudioChapterState(chapterNumber1)
            map["is_more_page"] = isMorePage()
            map.putAll(buildAudioSource())
        } else if (!(chapterNumber == -1)
            || (requestCommonField) || (chargeCategory && map["charge_category2"] == "常规充值")) {
            runCatching {
                var chapterNumber1 = chapterNumber
                if (chapterNumber1 == -1) {
                    // -1 stands for the reader's current chapter number.
                    chapterNumber1 = manager.chapterNumber
                }
                map["book_id"] = manager.bookSkuId;
                map["book_chapter_num"] = manager.resolveChapterNumber(chapterNumber1);
                var chapterTitle = manager.chapterMap?.get(chapterNumber1)?.title
                if (TextUtils.isEmpty(chapterTitle)) {
                    chapterTitle = manager.findChapter(chapterNumber1)?.title
                }
                map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, chapterNumber1);
                map.putAll(buildSplitInfo(chapterNumber1, chapterTitle))
                map["is_last_chapter"] = manager.isChapterIndexAtEnd(chapterNumber1)
                map["chapter_state"] = getChapterState(chapterNumber1)
                map["is_more_page"] = isMorePage()
                // The reader source is merged last in the book branch, so its book_source_index
                // and is_more_page replace the values set earlier.
                map.putAll(buildBookSource(true))
            }.onFailure { it.printStackTrace() }
        }
        return map
    }

    fun rechargePageMap(
        requestCommonField: Boolean = false,
        requestField: Boolean = false,
        isAudio: Boolean = false,
        isShortAudio: Boolean = false,
        isShort: Boolean = false,
        scene: Int = 0,
        popupType: Int = 0,
        pageId: String? = "",
        productId: String? = "",
        ): MutableMap<String, Any?> {
        // Unlike serverMap, the recharge categories are always filled here, using the same
        // first-four-only rule.
        val map = commonMap()
        RechargeSourceNode.getRechargeSources().forEachIndexed { index, value ->
            when (index) {
                0 -> map["charge_category1"] = value
                1 -> map["charge_category2"] = value
                2 -> map["charge_category3"] = value
                3 -> map["charge_category4"] = value
            }
        }
        if (isShort) {
            kotlin.runCatching {
                map["book_id"] = shortManager.bookSkuId
                // The short branch always uses the current chapter, chapterNumber3; there is no
                // chapter parameter.
                map["book_chapter_num"] = shortManager.chapterNumber3
                var shortChapter = shortManager.getChapterByNumber(shortManager.chapterNumber3)
                val chapterTitle = shortChapter?.title ?: shortManager.getChapterTitle(shortManager.chapterNumber3) ?: ""
                map["chapter_title"] = chapterTitle
                map.putAll(buildShortSplitInfo(shortManager.chapterNumber3, chapterTitle, shortChapter))
                // isUnlimitedBook carries the requestField flag in every branch.
                map["isUnlimitedBook"] = requestField
                map["is_more_page"] = isMorePage()
                map.putAll(buildShortSource());
            }.onFailure { it.printStackTrace() }
        } else if (isShortAudio) {
            kotlin.runCatching {
                map["book_id"] = ShortAudioManager.getInstance().getCurrentBookSkuId();
                map["book_chapter_num"] = ShortAudioManager.getInstance().getCurrentChapter();
                var shortChapter = ShortAudioManager.getInstance().getCurrentChapterEntity()
                val chapterTitle = shortChapter?.title
                    ?: ShortAudioManager.getInstance().getCurrentChapterTitle() ?: ""
                map["chapter_title"] = chapterTitle
                map.putAll(buildShortAudioSplitInfo(ShortAudioManager.getInstance().getCurrentChapter(), chapterTitle, shortChapter))
                map["isUnlimitedBook"] = requestField
                map["is_more_page"] = isMorePage()
                map.putAll(buildShortAudioSource());
            }.onFailure { it.printStackTrace() }
        } else if (isAudio) {
            // Audio branch without runCatching, so exceptions propagate. The chapter comes from
            // the audio manager's current chapter.
            map["book_id"] = mAudioBookManager.currentSkuId
            map["book_chapter_num"] = mAudioBookManager.chapterNumberOrDefault()
            var chapterTitle = mAudioBookManager.getCurrentChapter()?.title
            map["chapter_title"] = mAudioBookManager.getOriginTitleOr(chapterTitle, mAudioBookManager.currentChapterNumber)
            map.putAll(buildAudioSplitInfo(mAudioBookManager.currentChapterNumber, chapterTitle))
            map["isUnlimitedBook"] = requestField
            map["is_more_page"] = isMorePage()
            map.putAll(buildAudioSource())
        } else if (requestCommonField || map["charge_category2"] == "常规充值") {
            kotlin.runCatching {
                map["book_id"] = manager.bookSkuId
                map["book_chapter_num"] = manager.chapterNumberOrDefault()
                var chapterTitle = manager.currentChapter?.title
                map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
                map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
                map["isUnlimitedBook"] = requestField
                /**
                 * 解锁章节价格
                 */
                map["unlockChapterPrice"] = manager.extras.get("unlockChapterPrice")
                // The unlock price and its count tip come from the manager's extras map. A missing
                // entry gives whatever extras returns for that key.
                map["unlockChapterCountTip"] = manager.extras.get("unlockChapterCountTip")
                map["is_more_page"] = isMorePage()
                map.putAll(buildBookSource(true))
            }.onFailure { it.printStackTrace() }
        }

        // The optional fields are added only when set. A scene or popupType of 0, or a pageId or
        // productId that is null or empty, leaves the key absent.
        if (scene != 0) {
            map["scene"] = scene
        }

        if (popupType != 0) {
            map["popupType"] = popupType
        }

        if (!TextUtils.isEmpty(pageId)) {
            map["pageId"] = pageId
        }

        if (!TextUtils.isEmpty(productId)) {
            map["productId"] = productId
        }

        return map
    }


    /**
     * 充值页面曝光
     */
    fun chargePageExposure(rechargeBehavior: RechargeBehavior?) {
        // A LinkedHashMap keeps insertion order. The base map comes from rechargePageMap only for
        // reader or short-drama sources; a null behavior or any other source starts empty.
        val map = LinkedHashMap<String, Any?>()
        // fromReader is checked first, so a behavior with both flags set gets the book reader
        // base.
        if (rechargeBehavior?.fromReader == true) {
            // 阅读器
            map.putAll(
                rechargePageMap(
                    requestCommonField = true,
                    requestField = false,
                    isAudio = false,
                    isShortAudio = false,
                    isShort = false
                )
            )
        } else if (rechargeBehavior?.fromShort == true) {
            // 短剧公用
            map.putAll(
                rechargePageMap(
                    requestCommonField = false,
                    requestField = false,
                    isAudio = false,
                    isShortAudio = false,
                    isShort = true
                )
            )
        }
        // These fixed values replace the same keys from the base map, including book_id, the
        // source categories and the chapter fields set further down. Base keys not listed survive,
        // such as book_chapter_words, the split keys, isUnlimitedBook and the unlock price keys.
        map["charge_category1"] = rechargeBehavior?.chargeCategory1
        map["charge_category2"] = rechargeBehavior?.chargeCategory2
        map["charge_category3"] = rechargeBehavior?.chargeCategory3
        map["charge_category4"] = ""
        map["exp_name"] = rechargeBehavior?.extName
        map["exp_grp_name"] = rechargeBehavior?.extGrpName
        map["user_policy_name"] = rechargeBehavior?.userPolicyName
        map["user_stratification_name"] = rechargeBehavior?.userStratificationName
        map["control_name"] = ""
        map["page_style"] = ""
        map["page_name"] = rechargeBehavior?.pageName
        map["page_id"] = rechargeBehavior?.pageId
        map["scene"] = "正常进入"
        // A single "name|id" entry. With a null behavior or null fields, string templating gives
        // "null|null".
        map["charge_product_list"] = arrayListOf<String>().apply {
            add("${rechargeBehavior?.productName}|${rechargeBehavior?.productId}")
        }
        // Builds "name|id|" followed by the channels joined with commas. For example, name "A", id
        // "p1" and channels ["g", "w"] give "A|p1|g,w"; a null or empty channel list gives
        // "A|p1|".
        map["charge_channel_list"] = arrayListOf<String>().apply {
            var chanelListStr: String =
                "${rechargeBehavior?.productName}|${rechargeBehavior?.productId}|"
            rechargeBehavior?.channelList?.forEachIndexed { index, s ->
                chanelListStr = chanelListStr + s
                if (index < rechargeBehavior.channelList!!.size - 1) {
                    //如果不是最后一个，就添加一个逗号作为分隔符
                    chanelListStr = "$chanelListStr,"
                }
            }
            add("$chanelListStr")
        }
        map["book_id"] = ""
        map["trace_id"] = ""
        map["book_source_category1"] = ""
        map["book_source_category2"] = ""
        map["book_source_category3"] = ""
        map["book_source_category4"] = ""
        map["book_source_category5"] = ""
        map["is_more_page"] = false
        map["book_source_index"] = -1
        map["source_parameter"] = ""
        map["book_chapter_num"] = -1
        map["book_chapter_id"] = ""
        map["chapter_title"] = ""
        map["is_last_chapter"] = false
        map["chapter_state"] = ""
        map["is_firstday_read"] = false
        map["is_first_time"] = false
        map["is_success"] = true
        map["error_reason"] = ""
        AdTrackingUtils.reportChargePageExposure(map)
    }

    /**
     * 充值页面点击
     */
    fun chargePageClick(rechargeBehavior: RechargeBehavior?) {
        // Same base selection as chargePageExposure: the reader base first, then the short-drama
        // base, or an empty map.
        val map = LinkedHashMap<String, Any?>()
        if (rechargeBehavior?.fromReader == true) {
            // 阅读器
            map.putAll(
                rechargePageMap(
                    requestCommonField = true,
                    requestField = false,
                    isAudio = false,
                    isShortAudio = false,
                    isShort = false
                )
            )
        } else if (rechargeBehavior?.fromShort == true) {
            // 短剧公用
            map.putAll(
                rechargePageMap(
                    requestCommonField = false,
                    requestField = false,
                    isAudio = false,
                    isShortAudio = false,
                    isShort = true
                )
            )
        }
        // As in the exposure, these fixed values replace matching keys from the base map, and
        // base-only keys such as the split and unlock keys remain.
        map["charge_category1"] = rechargeBehavior?.chargeCategory1
        map["charge_category2"] = rechargeBehavior?.chargeCategory2
        map["charge_category3"] = rechargeBehavior?.chargeCategory3
        map["charge_category4"] = ""
        map["exp_name"] = rechargeBehavior?.extName
        map["exp_grp_name"] = rechargeBehavior?.extGrpName
        map["user_policy_name"] = rechargeBehavior?.userPolicyName
        map["user_stratification_name"] = rechargeBehavior?.userStratificationName
        map["control_name"] = ""
        map["page_style"] = ""
        map["page_name"] = rechargeBehavior?.pageName
        map["page_id"] = rechargeBehavior?.pageId
        map["scene"] = "正常进入"
        map["charge_product_list"] = arrayListOf<String>().apply {
            add("${rechargeBehavior?.productName}|${rechargeBehavior?.productId}")
        }
        // Same "name|id|channel1,channel2" string as the exposure event, in a one-element list.
        map["charge_channel_list"] = arrayListOf<String>().apply {
            var chanelListStr: String =
                "${rechargeBehavior?.productName}|${rechargeBehavior?.productId}|"
            rechargeBehavior?.channelList?.forEachIndexed { index, s ->
                chanelListStr = chanelListStr + s
                if (index < rechargeBehavior.channelList!!.size - 1) {
                    //如果不是最后一个，就添加一个逗号作为分隔符
                    chanelListStr = "$chanelListStr,"
                }
            }
            add("$chanelListStr")
        }
        // 目前写死
        map["button_content"] = ""
        map["button_name"] = ""
        map["button_type"] = ""
        map["button_link"] = ""
        map["CHARGE_CHANNEL_TYPE"] = ""
        map["charge_type"] = ""
        map["charge_product_id"] = ""
        map["charge_product_id"] = ""
        map["charge_product_sku_info"] = ""
        map["charge_product_basic_id"] = ""
        map["charge_product_name"] = ""
        map["book_id"] = ""
        map["trace_id"] = ""
        map["book_source_category1"] = ""
        map["book_source_category2"] = ""
        map["book_source_category3"] = ""
        map["book_source_category4"] = ""
        map["book_source_category5"] = ""
        map["is_more_page"] = false
        map["book_source_index"] = -1
        map["source_parameter"] = ""
        map["book_chapter_num"] = -1
        map["book_chapter_id"] = ""
        map["chapter_title"] = ""
        map["is_last_chapter"] = false
        map["chapter_state"] = ""
        map["is_firstday_read"] = false
        map["is_first_time"] = false
        map["is_success"] = true
        map["error_reason"] = ""
        AdTrackingUtils.reportRechargeOptionClick(map)
    }

    /**
     * 章节购买页曝光
     *
     * @param chapterNumber
     * @param sourceParameter
     * @param unlockOptions
     * @param isAdChapter
     */
    fun chapterPurchasePageExposure(
        chapterNumber: Int, sourceParameter: String, unlockOptions: Int, isAdChapter: Boolean
    ) {
        // Chapter data is built for the requested chapter. If findChapter returns null,
        // readerCommon falls back to the current chapter.
        val map = readerChapterInfo(manager.findChapter(chapterNumber))
        map["page_type"] = "书币解锁"
        map["is_sign"] = UserSession.isSign()
        map["unlock_options"] = unlockOptions
        // Per-book flag under "is_first_time_exposure". It is true only for the book's first
        // purchase-page exposure.
        var isFirst = PrefsManager.getBooleanWithDefault(
            "is_first_time_exposure" + manager.bookId, true
        )
        map["is_first_time"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_time_exposure" + manager.bookId, false)
        }
        map["is_ad_chapter"] = isAdChapter

        // The reader source is merged last and sets book_source_index, trace id and
        // source_parameter for the reader.
        val activity = ActivityStack.getInstance().getTop()
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))

        AdTrackingUtils.reportChapterPurchasePageExposure(map)
    }

    /**
     * 风险信息采集点
     *
     * @param error
     */
    fun riskInfoCollection(error: String? = "", type: String) {
        // The risk event goes out through reportEnterApp, with the error and type as given.
        var map = mutableMapOf<String, Any?>()
        map["error_reason"] = error
        map["type"] = type
        AdTrackingUtils.reportEnterApp(map)
    }

    /**
     * 应用错误信息
     */
    fun appError(errorReason: String?, errorType: String?) {
        // Sent through the same reportAppError call as the AppErrorBehavior overload, but with
        // only the reason and type keys.
        var map = mutableMapOf<String, Any?>()
        map["error_reason"] = errorReason
        map["error_type"] = errorType
        AdTrackingUtils.reportAppError(map)
    }


    /**
     * 阅读器页面曝光
     */
    fun readerPageView(parameter: String) {
        // With isBookReader set, book_id comes from the reader's sku id. BeiDou exposure stays on
        // and the source is not cleared.
        pageView(parameter, "", "", true, false)
    }

    /**
     * 阅读器页面点击
     */
    fun readerPageClick(parameter: String) {
        // With isBookReader set, both the local click and the BDBehaviorUtils click take the
        // reader's sku id.
        pageClick(parameter, "", "", true)
    }

    /**
     * 评论互动点击事件
     * */
    fun commentInteraction(clickLocation: String, clickSource: String) {
        // Only the click source and location are sent.
        var map = mutableMapOf<String, Any?>()
        map["click_source"] = clickSource
        map["click_location"] = clickLocation
        AdTrackingUtils.reportCommentInteraction(map)
    }

    /**
     * 页面浏览
     *
     * @param name
     */
    fun pageBrowsing(name: String?) {
        // Only the page name is sent.
        var map = mutableMapOf<String, Any?>()
        map["page_name"] = name
        AdTrackingUtils.reportPageBrowsing(map)
    }

    /**
     * 搜索模块点击事件
     *
     * @param select_source
     */
    fun searchModuleClick(
        select_source: String?, pos: Int = 0, id: String? = ""
    ) {
        var map = mutableMapOf<String, Any?>()
        // pos defaults to 0 and id defaults to "", so both keys are always present.
        map["id"] = id
        map["click_location"] = select_source
        map["search_result_index"] = pos
        AdTrackingUtils.reportSearchModuleClick(map)
    }

    /**
     * 评价弹窗
     */
    fun showReviewPrompt(
        clickLocation: String, sourceType: String, detailsType: String, error: String? = ""
    ) {
        // The review-prompt event carries location, source, details and an optional error.
        var map = mutableMapOf<String, Any?>()
        map["click_location"] = clickLocation
        map["source_type"] = sourceType
        map["details_type"] = detailsType
        map["error_reason"] = error
        AdTrackingUtils.reportShowReviewPrompt(map)
    }

    /**
     * 页面点击事件
     * @param parameter_name
     * @param skuId
     */
    @JvmOverloads
    fun pageClick(
        parameter_name: String,
        skuId: String? = "",
        children_param: String? = "",
        isBookReader: Boolean = false,
        buttonContent: String? = "",
        from: String? = "",
        present: Int = -1,
        preload: Int = -1,
        isReport: Boolean = true
    ) {
        var map = mutableMapOf<String, Any?>()
        map["parameter_name"] = parameter_name
        // Set here and set again by the general-source merge below from the same
        // BehaviorBookSource index, so the final value is the same.
        map["book_source_index"] = bookSourceIndex()
        map["content_type"] = "书籍"
        if (isBookReader) {
            map["book_id"] = manager.bookSkuId
        } else {
            map["book_id"] = skuId
        }
        map["button_content"] = buttonContent
        map["is_more_page"] = isMorePage()
        // The general, non-reader source is merged after book_id. from is put after the merge, and
        // from is not a key the merge sets.
        map.putAll(buildBookSource())
        map["from"] = from
        AdTrackingUtils.reportPageClick(map)

        // present and preload go only to the BDBehaviorUtils record as the chapter number and
        // split number; the local map does not carry them.
        val  pageBehaviour =  PageBehavior()
        pageBehaviour.parameterName = parameter_name;
        if (isBookReader) {
            pageBehaviour.skuId = manager.bookSkuId
        } else {
            pageBehaviour.skuId = skuId
        }
        pageBehaviour.buttonContent  = buttonContent
        pageBehaviour.chapterNumber = present;
        pageBehaviour.chapterNumberSplit = preload;
        // isReport false keeps the click out of the BDBehaviorUtils report; the AdTrackingUtils
        // report above is always sent.
        if (isReport) {
            BDBehaviorUtils.pageClick(pageBehaviour);
        }

    }

    /**
     * 页面曝光事件
     * @param parameter_name
     */
    @JvmOverloads
    fun pageView(
        parameter_name: String,
        skuId: String? = "",
        listing_name: String? = "",
        isBookReader: Boolean = false,
        isClear: Boolean = false,
        isBeiDou: Boolean = true,
        isExposure: Boolean = false,
        pageType: String? = null
    ) {
        var map = mutableMapOf<String, Any?>()
        map["parameter_name"] = parameter_name
        // The same index rule as pageClick: buildBookSource() below sets book_source_index from
        // the same source.
        map["book_source_index"] = bookSourceIndex()
        map["content_type"] = "书籍"
        if (isBookReader) {
            map["book_id"] = manager.bookSkuId
        } else {
            map["book_id"] = skuId
        }
        map["is_more_page"] = isMorePage()
        map.putAll(buildBookSource())
        // An item exposure (a banner, a "more" button) carries the item's position in listing_name;
        // pageType names the kind of page when the caller gives one.
        if (isExposure) {
            map["listing_name"] = listing_name
        }
        if (pageType != null) {
            map["page_type"] = pageType
        }
        AdTrackingUtils.reportPageView(map)

        // The BeiDou record carries only the parameter name and sku id.
        if (isBeiDou) {
            var pageBehaviour = PageBehavior()
            pageBehaviour.parameterName = parameter_name;
            if (isBookReader) {
                pageBehaviour.skuId = manager.bookSkuId
            } else {
                pageBehaviour.skuId = skuId
            }
            BDBehaviorUtils.pageExposure(pageBehaviour)
        }

        // The source is cleared after both reports, so it does not affect this event's own data.
        if (isClear) {
            BehaviorBookSource.clearBookSource()
        }
    }

    /**
     * 请求信息采集点
     * @param appErrorBehavior
     */
    fun appError(appErrorBehavior: AppErrorBehavior) {
        // Reports a request failure with its url, host, parameters, error code and type through
        // reportAppError.
        var map = mutableMapOf<String, Any?>()
        map["api_url"] = appErrorBehavior.apiUrl
        map["api_host"] = appErrorBehavior.apiHost
        map["error_reason"] = appErrorBehavior.errorReason
        map["error_type"] = appErrorBehavior.errorType
        map["error_code"] = appErrorBehavior.errorCode
        map["api_param"] = appErrorBehavior.apiParam
        AdTrackingUtils.reportAppError(map)
    }

    /**
     * 弹窗点击
     *
     * @param scence
     * @param buttonContent
     * @param extName
     * @param extGrpName
     * @param userPolicyName
     * @param userStratificationName
     * @param reader
     */
    fun adsPopupClick(
        scence: String,
        buttonContent: String? = "",
        extName: String?,
        extGrpName: String?,
        userPolicyName: String?,
        userStratificationName: String?,
        reader: Boolean = false
    ) {
        var map = mutableMapOf<String, Any?>()
        map["scene"] = scence
        // Only reader popups get book and chapter data, with the reader source merged first so the
        // explicit chapter keys follow it.
        if (reader) {
            map.putAll(buildBookSource(true))
            map["book_id"] = manager.bookSkuId
            map["book_chapter_num"] = manager.chapterNumberOrDefault()
            val chapterTitle = manager.currentChapter?.title
            map["chapter_title"] =
                manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
            map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
            map["is_last_chapter"] = manager.isCurrentChapterLast()

            // No ad_stage is sent for the "阅读器_解锁额度用完弹窗" popup. Other popups ask the book
            // activity's reward ad manager for progress text, passing true only for "广告解锁_广告播放完成".
            // A missing activity or manager gives "".
            if ("阅读器_解锁额度用完弹窗" != scence) {
                val activity = ActivityStack.getInstance().getBookActivity()
                map["ad_stage"] = activity?.rewardAdvertManager
                    ?.getAdProgressText("广告解锁_广告播放完成" == scence) ?: ""
            }
        }
        // The experiment and policy fields are added for every popup, reader or not.
        map["exp_name"] = extName
        map["exp_grp_name"] = extGrpName
        map["user_policy_name"] = userPolicyName
        map["user_stratification_name"] = userStratificationName
        map["button_content"] = buttonContent
        AdTrackingUtils.reportAdsPopupClick(map)
    }

    /**
     * 弹窗曝光
     *
     * @param scence
     * @param extName
     * @param extGrpName
     * @param userPolicyName
     * @param userStratificationName
     * @param reader
     */
    fun adsPopupExposure(
        scence: String,
        extName: String?,
        extGrpName: String?,
        userPolicyName: String?,
        userStratificationName: String?,
        reader: Boolean = false
    ) {
        var map = mutableMapOf<String, Any?>()
        map["scene"] = scence
        // Reader popups get book and chapter data; non-reader popups send only the scene and
        // experiment fields.
        if (reader) {
            map.putAll(buildBookSource(true))
            map["book_id"] = manager.bookSkuId
            map["book_chapter_num"] = manager.chapterNumberOrDefault()
            val chapterTitle = manager.currentChapter?.title
            map["chapter_title"] =
                manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
            map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
            map["is_last_chapter"] = manager.isCurrentChapterLast()

            // Same ad_stage rule as adsPopupClick: skipped for the quota-exhausted popup, and ""
            // when no book activity or reward ad manager is found.
            if ("阅读器_解锁额度用完弹窗" != scence) {
                val activity = ActivityStack.getInstance().getBookActivity()
                map["ad_stage"] = activity?.rewardAdvertManager
                    ?.getAdProgressText("广告解锁_广告播放完成" == scence) ?: ""
            }
        }
        map["exp_name"] = extName
        map["exp_grp_name"] = extGrpName
        map["user_policy_name"] = userPolicyName
        map["user_stratification_name"] = userStratificationName
        AdTrackingUtils.reportAdsPopupExposure(map)
    }

    /**
     * 退出短剧阅读
     */
    fun exitShort() {
        // Any exception while building or reporting is caught and printed, so the exit report is
        // lost silently.
        runCatching {
            var map = shortReaderInfo()
            map["font_size"] = ReaderSettings.getFontSize()
            map["read_mode"] = getReadMode()

            map.putAll(buildShortSource());
            AdTrackingUtils.reportExit(map)
        }.onFailure {
            it.printStackTrace();
        }
    }

    /**
     * 短剧阅读
     *
     * @param isPreload
     * @param error
     * @param isReader
     */
    fun shortReader(isPreload: Boolean, error: String, isReader: Boolean = false) {
        runCatching {
            val map = shortReaderInfo()
            // With isReader the chapter counts as read; otherwise the short-drama manager's
            // current chapter must exist and pass canRead().
            val isSuccess = when {
                isReader -> true
                else -> {
                    val chapter: Chapter? = shortManager.getCurrentChapterByNumber()
                    chapter != null && chapter.canRead()
                }
            }

            val message = if (!TextUtils.isEmpty(error)) "网络异常" else error
            map["is_success"] = isSuccess
            map["error_reason"] = message
            map["font_size"] = ReaderSettings.getFontSize()
            map["read_mode"] = getReadMode()
            map["is_preload"] = isPreload
            // Shares the "first_book_read" prefix with the book reader but is keyed by the
            // short-drama sku id, not a book id.
            val isFirst = PrefsManager.getBooleanWithDefault(
                "first_book_read" + shortManager.bookSkuId, true
            )
            map["is_first_read"] = isFirst
            val isPurchase = "正常阅读"
            map["cut_method"] = isPurchase
            if (isFirst) {
                PrefsManager.putValue("first_book_read" + shortManager.bookSkuId, false)
            }
            map["player_type"] = "阅读模式"
            map.putAll(buildShortSource())
            AdTrackingUtils.reportBookReadChapter(map)
        }.onFailure {
            it.printStackTrace()
        }
    }


    /**
     * 短剧阅读时长
     *
     * @param seconds
     */
    fun shortTime(seconds: Int, chapter: Chapter? = null) {
        runCatching {
            // A null chapter makes shortReaderCommon use the manager's current chapter.
            val map = shortReaderInfo(chapter)
            map["book_read_time"] = seconds
            map["player_type"] = "阅读模式"
            map.putAll(buildShortSource())
            AdTrackingUtils.reportBookReadContinue(map)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * 开始阅读
     *
     * @param isPreload
     * @param error
     * @param chapterNumber
     * @param from
     * @param intoState
     */
    fun shortStartRead(
        isPreload: Boolean, error: String = "", chapterNumber: Int,
        from: Int, intoState: Int
    ) {
        runCatching {
            // The short-drama source is the base, so this map has no is_firstday_read from
            // commonMap until it is set below.
            val map = buildShortSource()
            map["book_id"] = shortManager.bookSkuId
            map["book_chapter_num"] = chapterNumber
            var chapter = shortManager.getChapterByNumber(chapterNumber)
            val chapterTitle = chapter?.title ?: shortManager.getChapterTitle(chapterNumber) ?: ""
            map["chapter_title"] = chapterTitle
            map.putAll(buildShortSplitInfo(chapterNumber, chapterTitle, chapter))

            map["font_size"] = ReaderSettings.getFontSize()
            map["read_mode"] = getReadMode()
            map["is_last_chapter"] = shortManager.isChapterIndexAtEnd(chapterNumber)
            map["chapter_state"] = getShortChapterState(chapterNumber)
            // Success means the current short-drama chapter is not locked. When it is locked and
            // no error was given, the reason is "网络异常".
            val isSuccess = !shortManager.isCurrentChapterLocked()
            val message = if (!isSuccess && TextUtils.isEmpty(error)) "网络异常" else error
            map["is_success"] = isSuccess
            map["error_reason"] = message
            map["is_firstday_read"] = isFirstDay()
            var isFirst = PrefsManager.getBooleanWithDefault(
                "is_first_time_start_read" + shortManager.bookSkuId,
                true
            )
            map["is_first_time"] = isFirst
            if (isFirst) {
                PrefsManager.putValue("is_first_time_start_read" + shortManager.bookSkuId, false)
            }
            map["into_state"] = bookIntoState(intoState)
            // Uses the book reader's levelSource mapping, so unknown codes give "书架".
            map["upper_level_source"] = levelSource(from)
            map["book_source_index"] = bookSourceIndex()
            map["is_more_page"] = isMorePage()
            map["player_type"] = "阅读模式"
            AdTrackingUtils.reportBookReadStart(map)
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 章节完读
     */
    fun shortEndExposure() {
        runCatching {
            // Only a readable current chapter is reported. A locked or missing chapter, or an
            // exception, sends nothing.
            val chapter = shortManager.getCurrentChapterByNumber()
            if (chapter != null && chapter.canRead()) {
                val map = shortReaderCommon()
                map["book_source_index"] = bookSourceIndex()
                map["is_firstday_read"] = isFirstDay()
                map["is_sign"] = UserSession.isSign()
                // Per-sku flag under "is_first_time_chapter_end", the same prefix the book reader
                // uses with book ids.
                val isFirst = PrefsManager.getBooleanWithDefault(
                    "is_first_time_chapter_end" + shortManager.bookSkuId,
                    true
                )
                map["is_first_time"] = isFirst
                if (isFirst) {
                    PrefsManager.putValue("is_first_time_chapter_end" + shortManager.bookSkuId, false)
                }
                map.putAll(buildShortSource())
                AdTrackingUtils.reportChapterEndExposure(map)
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 公共数据
     */
    private fun commonMap(): MutableMap<String, Any?> {
        // The smallest base map: the general source index and whether the stored "active_time" is
        // today.
        val map = mutableMapOf<String, Any?>()
        map["book_source_index"] = bookSourceIndex()
        map["is_firstday_read"] = isFirstDay()
        return map
    }


    /**
     * 小说书籍来源数据
     *
     * @return
     */
    private fun buildBookSource(isReader: Boolean = false, hash: Int = 0): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // isReader switches to the reader's book source, the reader trace id and the
        // readerAudioIndex value. Otherwise the general source, trace id and index are used.
        var bookSource = if (isReader) {
            BehaviorBookSource.getReaderBookSource()
        } else {
            BehaviorBookSource.bookSource
        }
        // Each category reads one list slot; slots past the list's end give "".
        map["book_source_category1"] = getValidSource(0, bookSource)
        map["book_source_category2"] = getValidSource(1, bookSource)
        map["book_source_category3"] = getValidSource(2, bookSource)
        map["book_source_category4"] = getValidSource(3, bookSource)
        map["book_source_category5"] = getValidSource(4, bookSource)
        map["trace_id"] = if (isReader) {
            BehaviorBookSource.readerTraceId
        } else {
            BehaviorBookSource.traceId
        }
        map["is_more_page"] = isMorePage()
        map["book_source_index"] = if (isReader) {
            BehaviorBookSource.readerAudioIndex()
        } else {
            bookSourceIndex()
        }
        // The source parameter always comes from bookSourcePar() with type 0, whichever source
        // list was used.
        map["source_parameter"] = bookSourcePar()
        return map
    }

    /**
     * 短剧书籍来源数据
     *
     * @return
     */
    private fun buildShortSource(): MutableMap<String, Any?> {
        // The short-drama source always uses the general source list and trace id, and has no
        // is_more_page, index or source_parameter keys.
        val map = mutableMapOf<String, Any?>()
        var bookSource = BehaviorBookSource.bookSource
        map["book_source_category1"] = getValidSource(0, bookSource)
        map["book_source_category2"] = getValidSource(1, bookSource)
        map["book_source_category3"] = getValidSource(2, bookSource)
        map["book_source_category4"] = getValidSource(3, bookSource)
        map["book_source_category5"] = getValidSource(4, bookSource)
        map["trace_id"] = BehaviorBookSource.traceId
        return map
    }

    private fun buildSplitInfo(chapterNumber: Int, chapterTitle: String? = null): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // Control-group users get only the word count. Others also get the split chapter number as
        // a string and a title from the manager, using chapterTitle or a default.
        if (!manager.isControlGroup()) {
            map["book_chapter_num_split"] = "$chapterNumber"
            map["book_chapter_title_split"] = manager.getChapterTitleOrDefault(chapterTitle, chapterNumber)
        }
        map["book_chapter_words"] = manager.chapterWordsOrDefault()
        return map
    }

    private fun buildShortSplitInfo(chapterNumber: Int, chapterTitle: String? = null, chapter: Chapter? = null): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // Only the word count, taken from the given chapter entity; 0 when the chapter is null.
        map["book_chapter_words"] = chapter?.words ?: 0
        return map
    }

    /**
     * 听书小说书籍来源数据
     *
     * @return
     */
    private fun buildAudioSource(isReader: Boolean = true): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // isReader (the default) switches to the audio book source and audio trace id; false uses
        // the general ones.
        var bookSource = if (isReader) {
            BehaviorBookSource.getAudioBookSource()
        } else {
            BehaviorBookSource.bookSource
        }
        map["book_source_category1"] = getValidSource(0, bookSource)
        map["book_source_category2"] = getValidSource(1, bookSource)
        map["book_source_category3"] = getValidSource(2, bookSource)
        map["book_source_category4"] = getValidSource(3, bookSource)
        map["book_source_category5"] = getValidSource(4, bookSource)
        map["trace_id"] = if (isReader) {
            BehaviorBookSource.audioTraceId
        } else {
            BehaviorBookSource.traceId
        }
        return map
    }

    private fun buildAudioSplitInfo(chapterNumber: Int, chapterTitle: String? = null): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // In single-chapter mode the split number and title are left out; the word count is always
        // sent.
        if (!mAudioBookManager.isSingleChapterMode()) {
            map["book_chapter_num_split"] = "$chapterNumber"
            map["book_chapter_title_split"] = mAudioBookManager.getChapterTitleOr(chapterTitle, chapterNumber)
        }
        map["book_chapter_words"] = mAudioBookManager.chapterWordsOrDefault()
        return map
    }

    /**
     * 短剧听书小说书籍来源数据
     *
     * @return
     */
    private fun buildShortAudioSource(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // The short-audio source list and trace id come from their own BehaviorBookSource getters.
        var bookSource = BehaviorBookSource.getShortAudioBookSource()
        map["book_source_category1"] = getValidSource(0, bookSource)
        map["book_source_category2"] = getValidSource(1, bookSource)
        map["book_source_category3"] = getValidSource(2, bookSource)
        map["book_source_category4"] = getValidSource(3, bookSource)
        map["book_source_category5"] = getValidSource(4, bookSource)
        map["trace_id"] = BehaviorBookSource.getShortAudioTraceId()
        return map
    }

    private fun buildShortAudioSplitInfo(chapterNumber: Int, chapterTitle: String? = null, chapter: Chapter? = null): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // Word count from the chapter entity, or from the short-audio manager's count for that
        // number when the chapter is null.
        map["book_chapter_words"] = chapter?.words ?: ShortAudioManager.getInstance().getChapterWords(chapterNumber)
        return map
    }


    /**
     * Returns the slot or "" when the list is too short. For example, a two-entry list gives ""
     * for indexes 2, 3 and 4.
     */
    private fun getValidSource(index: Int, source: List<String>): String {
        return if (source.size > index) {
            source[index]
        } else {
            ""
        }
    }

    /**
     * True when the stored "active_time" falls on the same day as the current time, as DateUtils2
     * judges it.
     */
    private fun isFirstDay(): Boolean {
        return DateUtils2.isSameDay(PrefsManager.getLong2("active_time"), DateUtils2.currentTimeMillis())
    }

    /**
     * The default chapter is evaluated on every call. The chapter keys are merged over commonMap,
     * and readerCommon does not set is_firstday_read, so that key survives.
     */
    private fun readerChapterInfo(chapter: Chapter? = manager.currentChapter): MutableMap<String, Any?> {
        val map = commonMap()
        map.putAll(readerCommon(chapter))
        return map
    }

    /**
     * 短剧阅读-公共部分
     *
     * @return
     */
    private fun shortReaderCommon(chapter: Chapter? = null): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // The parameter is shadowed. A null chapter falls back to the current chapter by number,
        // and the number falls back to chapterNumber3.
        val chapter = chapter ?: shortManager.getCurrentChapterByNumber()
        val chapterNumber = chapter?.chapterNumber ?: shortManager.chapterNumber3
        map["book_id"] = shortManager.bookSkuId
        map["book_chapter_num"] = chapterNumber
        var chapterTitle: String? = chapter?.title
        // When the chapter or its title is null, the title comes from the manager for
        // chapterNumber3, even if a different chapter was passed; "" if that is null too.
        if (chapter == null || chapterTitle == null) {
            chapterTitle = shortManager.getChapterTitle(shortManager.chapterNumber3)
            if (chapterTitle == null) {
                chapterTitle = ""
            }
        }
        map["chapter_title"] = chapterTitle
        map["chapter_state"] = getShortChapterState(chapterNumber)
        map["is_last_chapter"] = shortManager.isChapterIndexAtEnd(chapterNumber)
        map["is_more_page"] = isMorePage()
        return map
    }

    /**
     * Audio chapter keys merged over commonAudioMap; both default arguments read the audio
     * manager's current chapter at call time.
     */
    private fun readerAudioInfo(chapter: Chapter? = mAudioBookManager.getCurrentChapter()): MutableMap<String, Any?> {
        val map = commonAudioMap()
        map.putAll(readerAudioCommon(chapter))
        return map
    }

    /**
     * 听书公共数据
     */
    private fun commonAudioMap(): MutableMap<String, Any?> {
        // Like commonMap but with the audio source index from sourceAudioIndex.
        val map = mutableMapOf<String, Any?>()
        map["book_source_index"] = BehaviorBookSource.sourceAudioIndex()
        map["is_firstday_read"] = isFirstDay()
        return map
    }

    private fun readerAudioCommon(chapter: Chapter? = mAudioBookManager.getCurrentChapter()): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // A null chapter falls back to findCurrentChapter. The reported number is
        // resolveChapterNumber applied to the chapter's number, or to the current number when
        // there is no chapter.
        val chapter = chapter ?: mAudioBookManager.findCurrentChapter()
        val chapterNumber = mAudioBookManager.resolveChapterNumber(chapter?.chapterNumber ?: mAudioBookManager.currentChapterNumber);
        map["book_id"] = mAudioBookManager.currentSkuId
        map["book_chapter_num"] = chapterNumber
        val chapterTitle = chapter?.title ?: ""
        // The title is "" when no chapter is found, and the manager's getChapterTitleOrDefault
        // decides what is reported for it.
        map["chapter_title"] = mAudioBookManager.getChapterTitleOrDefault(chapterTitle)
        map.putAll(buildAudioSplitInfo(chapter?.chapterNumber ?: mAudioBookManager.currentChapterNumber, chapterTitle))
        map["is_last_chapter"] = mAudioBookManager.isLastChapterNumber(chapter?.chapterNumber ?: chapterNumber)
        map["chapter_state"] = getAudioChapterState(chapter?.chapterNumber ?: chapterNumber)
        return map
    }

    /**
     * 书籍来源索引
     */
    fun bookSourceIndex(): Int {
        // Reads the current general source index from BehaviorBookSource.
        return BehaviorBookSource.sourceIndex()
    }

    /**
     * 获取来源参数
     */
    fun bookSourcePar(type: Int = 0): String {
        // A non-empty chapter label from the reader wins. Otherwise the stored source parameter
        // for the given type is used.
        return if (TextUtils.isEmpty(manager.getChapterLabel()))
            BehaviorBookSource.sourcePar(type)
        else manager.getChapterLabel()
    }

    /**
     * 阅读器小说公共部分
     *
     * @return
     */
    private fun readerCommon(chapter: Chapter? = manager.currentChapter): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // Same fallback as the audio version: the given chapter, then findCurrentChapter. The
        // number goes through resolveChapterNumber.
        val chapter = chapter ?: manager.findCurrentChapter()
        val chapterNumber = manager.resolveChapterNumber(chapter?.chapterNumber ?: manager.chapterNumber)
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = chapterNumber
        val chapterTitle: String = chapter?.title ?: ""
        // The reported title is the manager's display form of the chapter title, or of "" when
        // there is no chapter.
        map["chapter_title"] = manager.getChapterDisplayTitle(chapterTitle)
        map.putAll(buildSplitInfo(chapter?.chapterNumber ?: manager.chapterNumber, chapterTitle))
        map["is_last_chapter"] = manager.isChapterIndexAtEnd(chapter?.chapterNumber ?: chapterNumber)
        map["chapter_state"] = getChapterState(chapter?.chapterNumber ?: chapterNumber)
        return map
    }

    fun bookIntoState(intoState: Int): String {
        // Codes 1 to 4 name entry points into the reader; any other code, including the default
        // -1, gives "正常进入".
        return when (intoState) {
            1 -> {
                "浮窗进入"
            }

            2 -> {
                "章末浮窗滑动进入"
            }

            3 -> {
                "章末浮窗文本末尾按钮进入"
            }

            4 -> {
                "章末常驻按钮"
            }

            else -> {
                "正常进入"
            }
        }

    }

    private fun getShortChapterState(chapterNumber: Int): String {
        var chapter = shortManager.getChapterByNumber(chapterNumber)
        // Free is checked before unlocked. A chapter that is not found, or is neither free nor
        // unlocked, gives "付费未解锁".
        return if (chapter?.isFree == true) {
            "免费"
        } else if (chapter?.isUnlock == true) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    private fun getShortAudioChapterState(chapterNumber: Int): String {
        var chapter = ShortAudioManager.getInstance().getChapterByNumber(chapterNumber)
        // Same three-way state rule, using the short-audio manager's chapter lookup.
        return if (chapter?.isFree == true) {
            "免费"
        } else if (chapter?.isUnlock == true) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    private fun getAudioChapterState(chapterNumber: Int): String {
        // Same state rule, using the audio manager's findChapter.
        var chapter = mAudioBookManager.findChapter(chapterNumber)
        return if (chapter?.isFree == true) {
            "免费"
        } else if (chapter?.isUnlock == true) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    private fun getChapterState(chapterNumber: Int): String {
        // Same state rule, using the book manager's findChapter.
        var chapter = manager.findChapter(chapterNumber)
        return if (chapter?.isFree == true) {
            "免费"
        } else if (chapter?.isUnlock == true) {
            "付费已解锁"
        } else {
            "付费未解锁"
        }
    }

    fun chapterPurchaseType(isSuccess: Boolean, hasAdsRewardVip: Int): Int {
        // Success returns 2 regardless of the ad flag. Failure returns 1 when hasAdsRewardVip is
        // 1, and 3 otherwise; for example (false, 0) gives 3.
        if (isSuccess) {
            return 2
        }

        if (hasAdsRewardVip == 1) {
            return 1
        }

        return 3
    }

    /**
     * Shared by the option-click and unlock-click events. It carries the current chapter, the
     * selected chapter count, and whether the balance covers the price.
     */
    private fun chapterPurchaseMap(selectedPrice: Double, seletedAmount: Int): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        var chapterTitle = manager.currentChapter?.title
        map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
        map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
        map["is_last_chapter"] = manager.isCurrentChapterLast()
        map["number_of_option_chapters"] = seletedAmount
        // A missing wallet or balance counts as 0. A price of 30.0 with no wallet gives false, and
        // a price of 0.0 gives true.
        var isBalanceSufficient =
            (MyApp.getInstance().myAppViewModel.getWalletInfo()?.balance ?: 0) >= selectedPrice
        map["is_balance"] = isBalanceSufficient
        return map
    }

    fun chapterPurchaseOptionClick(selectedPrice: Double, seletedAmount: Int) {
        // Reports the chapter purchase map as the unlock option click, with no extra keys.
        var map = chapterPurchaseMap(selectedPrice, seletedAmount)
        AdTrackingUtils.reportChapterUnlockOptionsClick(map);
    }

    /**
     *
     * @param isUnlock
     * @param reason
     * @param chapterNumber
     * @param isCoupon
     * @param noAds
     */
    fun chapterPurchaseResult(
        isUnlock: Boolean,
        reason: String = "",
        chapterNumber: Int,
        isCoupon: Boolean = false,
        noAds: Boolean = false
    ) {
        var map = mutableMapOf<String, Any?>()
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = manager.resolveChapterNumber(chapterNumber)
        var chapterTitle = manager.chapterMap?.get(chapterNumber)?.title
        if (TextUtils.isEmpty(chapterTitle)) {
            chapterTitle = manager.findChapter(chapterNumber)?.title
        }
        map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, chapterNumber)
        map.putAll(buildSplitInfo(chapterNumber, chapterTitle))
        map["is_last_chapter"] = manager.isChapterIndexAtEnd(chapterNumber)

        // Coupon takes precedence over noAds, so both true gives "会员解锁"; neither gives "金币解锁".
        val unlockType =
            if (isCoupon) "会员解锁" else if (noAds) "广告解锁" else "金币解锁"
        map["unlock"] = unlockType
        map["result"] = isUnlock
        map["error_reason"] = reason
        AdTrackingUtils.reportChapterUnlockResult(map);
    }

    /**
     *
     * @param isUnlock
     * @param reason
     */
    fun chapterAudioPurchaseResult(
        isUnlock: Boolean,
        reason: String = "",
        chapterNumber: Int,
        isCoupon: Boolean = false,
        noAds: Boolean = false
    ) {
        // Audio counterpart of chapterPurchaseResult. Any exception is caught and printed, so a
        // failed build sends no result.
        runCatching {
            var map = mutableMapOf<String, Any?>()
            map["book_id"] = mAudioBookManager.currentSkuId
            map["book_chapter_num"] = mAudioBookManager.resolveChapterNumber(chapterNumber)
            var chapterTitle: String? = mAudioBookManager.chapterMap?.get(chapterNumber)?.title
            if (TextUtils.isEmpty(chapterTitle)) {
                chapterTitle = mAudioBookManager.findChapter(chapterNumber)?.title
            }
            map["chapter_title"] = mAudioBookManager.getOriginTitleOr(chapterTitle, chapterNumber)
            map.putAll(buildAudioSplitInfo(chapterNumber, chapterTitle))
            map["is_last_chapter"] = mAudioBookManager.isLastChapterNumber(chapterNumber)
            val unlockType =
                if (isCoupon) "会员解锁" else if (noAds) "广告解锁" else "金币解锁"
            map["unlock"] = unlockType
            map["result"] = isUnlock
            map["error_reason"] = reason
            AdTrackingUtils.reportChapterUnlockResult(map);
        }.onFailure { it.printStackTrace() }
    }

    fun chapterUnlockClick(selectedPrice: Double, seletedAmount: Int) {
        var map = chapterPurchaseMap(selectedPrice, seletedAmount)
        // A single global flag, not per book or per user, so only the first unlock click on the
        // device reports true.
        var isFirst = PrefsManager.getBooleanWithDefault("is_first_click", true)
        map["is_first_click"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_click", false)
        }
        AdTrackingUtils.reportChapterUnlockBtnClick(map);
    }

    /**
     * 章节广告浏览
     * @param adStage
     */
    fun chapterAdView(adStage: String?, exp_grp_name: String?, userPolicyName: String?) {
        // The experiment and policy fields are read from the BookManager singleton's advertUnlock;
        // a null advertUnlock sends null values.
        val activity = ActivityStack.getInstance().getTop()
        val map = mutableMapOf<String, Any?>()
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        val chapterTitle = manager.currentChapter?.title
        map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
        map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
        map["ad_stage"] = adStage
        map["exp_name"] = BookManager.getInstance().advertUnlock?.abTest
        map["exp_grp_name"] = BookManager.getInstance().advertUnlock?.abGroupTest
        map["user_policy_name"] = BookManager.getInstance().advertUnlock?.layerStrategy
        map["user_stratification_name"] =
            BookManager.getInstance().advertUnlock?.userStratificationName
        map["is_last_chapter"] = manager.isCurrentChapterLast()
        map["is_firstday_read"] = isFirstDay()
        // Per-user flag under "is_first_ad_exposure" plus the user id, so each signed-in user gets
        // one first exposure.
        val isFirst: Boolean = PrefsManager.getBooleanWithDefault(
            "is_first_ad_exposure" + UserSession.getUserId(), true
        )
        map["is_first_time"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_ad_exposure" + UserSession.getUserId(), false)
        }
        map["is_success"] = true
        map["error_reason"] = ""
        AdTrackingUtils.reportChapterAdView(map)
    }

    /**
     * 章节广告点击
     * @param adStage
     */
    fun chapterAdClick(adStage: String, exp_name: String?, userPolicyName: String?) {
        // Same chapter and experiment data as chapterAdView. is_success is fixed to true.
        val activity = ActivityStack.getInstance().getTop()
        val map = mutableMapOf<String, Any?>()
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        val chapterTitle = manager.currentChapter?.title
        map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
        map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
        map["ad_stage"] = adStage
        map["exp_name"] = BookManager.getInstance().advertUnlock?.abTest
        map["exp_grp_name"] = BookManager.getInstance().advertUnlock?.abGroupTest
        map["user_policy_name"] = BookManager.getInstance().advertUnlock?.layerStrategy
        map["user_stratification_name"] =
            BookManager.getInstance().advertUnlock?.userStratificationName
        map["is_last_chapter"] = manager.isCurrentChapterLast()
        map["is_firstday_read"] = isFirstDay()
        // Per-user flag under "is_first_ad_click", separate from the exposure flag.
        var isFirst: Boolean = PrefsManager.getBooleanWithDefault(
            "is_first_ad_click" + UserSession.getUserId(), true
        )
        map["is_first_time"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_ad_click" + UserSession.getUserId(), false)
        }
        // 广告是否点击成功-默认成功
        map["is_success"] = true
        map["error_reason"] = ""
        AdTrackingUtils.reportChapterAdClick(map)
    }

    /**
     * 章节广告浏览结束
     */
    fun chapterAdViewEnd() {
        // Same chapter and experiment data as the other chapter ad events, with no ad_stage key.
        val activity = ActivityStack.getInstance().getTop()
        val map = mutableMapOf<String, Any?>()
        map.putAll(buildBookSource(true, activity?.hashCode() ?: 0))
        map["book_id"] = manager.bookSkuId
        map["book_chapter_num"] = manager.chapterNumberOrDefault()
        val chapterTitle = manager.currentChapter?.title
        map["chapter_title"] = manager.getChapterOriginTitle(chapterTitle, manager.chapterNumber)
        map.putAll(buildSplitInfo(manager.chapterNumber, chapterTitle))
        map["exp_name"] = BookManager.getInstance().advertUnlock?.abTest
        map["exp_grp_name"] = BookManager.getInstance().advertUnlock?.abGroupTest
        map["user_policy_name"] = BookManager.getInstance().advertUnlock?.layerStrategy
        map["user_stratification_name"] =
            BookManager.getInstance().advertUnlock?.userStratificationName
        map["is_last_chapter"] = manager.isCurrentChapterLast()
        map["is_firstday_read"] = isFirstDay()
        // Per-user flag under "is_first_ad_end_exposure".
        var isFirst: Boolean = PrefsManager.getBooleanWithDefault(
            "is_first_ad_end_exposure" + UserSession.getUserId(), true
        )
        map["is_first_time"] = isFirst
        if (isFirst) {
            PrefsManager.putValue("is_first_ad_end_exposure" + UserSession.getUserId(), false)
        }
        map["is_success"] = true
        map["error_reason"] = ""
        AdTrackingUtils.reportChapterAdViewEnd(map)
    }

    /**
     * 短剧阅读器公共数据
     *
     * @param chapter
     *
     */
    private fun shortReaderInfo(chapter: Chapter? = null): MutableMap<String, Any?> {
        // Short-drama chapter keys merged over commonMap; a null chapter means the current one.
        val map = commonMap()
        map.putAll(shortReaderCommon(chapter))
        return map
    }


    private fun getReadMode(): String {
        // Flip mode 2 is checked first, then mode 0; any other mode reports "左右".
        return if (ReaderSettings.isFlipMode2()) {
            "上下"
        } else if (ReaderSettings.isFlipMode0()) {
            "仿真"
        } else {
            "左右"
        }
    }

    fun levelSource(from: Int): String {
        // Codes 2 to 8 name the entry source; 1 and any unknown code give "书架".
        return when (from) {
            2 -> "历史"
            3 -> "书祥"
            4 -> "上次阅读"
            5 -> "返回推书"
            6 -> "深链"
            7 -> "阅读拉书"
            8 -> "推送"
            else -> "书架"
        }
    }

    fun levelAudioSource(from: Int): String {
        // A separate mapping for audio: 1 to 3 are named, and anything else, including the default
        // -1, gives "阅读器".
        return when (from) {
            1 -> "书城"
            2 -> "书祥"
            3 -> "深链"
            else -> "阅读器"
        }
    }

    fun isMorePage(): Boolean {
        // Reads the shared "more page" flag from BehaviorBookSource; most source maps also copy
        // it.
        return BehaviorBookSource.isMorePage
    }

    companion object {
        // 手动添加
        const val ADD_TYPE_SELF: Int = 0

        // 手动购买
        const val ADD_TYPE_CLICK_BUY: Int = 1

        // 自动购买
        const val ADD_TYPE_AUTO_BUY: Int = 2

        // 归因
        const val ADD_TYPE_ATTRIBUTION: Int = 3

        // 推荐书
        const val ADD_TYPE_RECOMMEND: Int = 4


        // 书籍详情
        const val ADD_PAGE_DETAIL: Int = 0

        // 阅读器
        const val ADD_PAGE_READER: Int = 1

        // 返回推书
        const val ADD_PAGE_BOOK_EXIT: Int = 2

        // 章末推书
        const val ADD_PAGE_CHAPTER_END: Int = 3

        // 听书
        const val ADD_PAGE_AUDIO = 4

        const val READER_TYPE = 0 // 阅读器

        const val TAG = "BehaviorLocalManager"

        /**
         * Maps the ADD_TYPE_* codes to labels in declaration order; bookAddShelf and audioAddShelf
         * read it by code.
         */
        val ADDTYPE: Map<Int, String> = linkedMapOf<Int, String>().apply {
            put(ADD_TYPE_SELF, "手动")
            put(ADD_TYPE_CLICK_BUY, "手动购买")
            put(ADD_TYPE_AUTO_BUY, "自动购买")
            put(ADD_TYPE_ATTRIBUTION, "归因")
            put(ADD_TYPE_RECOMMEND, "推荐书")
        }

        /**
         * Maps the ADD_PAGE_* codes to labels; a code outside 0 to 4 looks up null.
         */
        val ADDPAGE: Map<Int, String> = linkedMapOf<Int, String>().apply {
            put(ADD_PAGE_DETAIL, "书籍详情")
            put(ADD_PAGE_READER, "阅读器")
            put(ADD_PAGE_BOOK_EXIT, "返回推书")
            put(ADD_PAGE_CHAPTER_END, "章末推书")
            put(ADD_PAGE_AUDIO, "听书")
        }

        /**
         * Looks the instance up through EntryPointHelper on BookPageComponent with the application
         * context, for callers that cannot receive it by injection.
         */
        @JvmStatic
        fun singleton(): BehaviorLocalManager {
            return EntryPointHelper.entryPointFromContext(splitties.init.appCtx, BookPageComponent::class.java).getBehaviorLocalManager2()
        }

        /**
         * Marks parameters that take ADD_TYPE_* codes; with SOURCE retention it does not survive
         * compilation.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ADD_TYPE
    }

    /**
     * A main tab's view. The tab sends its BeiDou exposure itself, so only the local view is
     * recorded here, and only while the tab is visible; a refresh records the view again.
     */
    fun pageView(parameter_name: String, isVisible: Boolean, isRefresh: Boolean = false) {
        // Hidden tabs record nothing; visible ones record a view each time, refresh or not.
        if (!isVisible) return
        Logger.d("BehaviorLocalManager", "pageView $parameter_name refresh=$isRefresh")
        // Uses the full pageView with its defaults, so skuId and listing_name are "" and the
        // source is not cleared.
        pageView(parameter_name, isBeiDou = false)
    }

    /** The home page's view at start; its BeiDou exposure is sent by the caller. */
    fun pageView(parameter_name: String, isFirstVisit: Boolean) {
        // The first-visit flag is only logged; the local view is recorded either way.
        Logger.d("BehaviorLocalManager", "pageView $parameter_name firstVisit=$isFirstVisit")
        pageView(parameter_name, isBeiDou = false)
    }

    /**
     * The shelf's books changed outside the shelf (a member-only audio book was stopped): posts
     * "shelf_refresh" so an open shelf can load them again.
     */
    fun shelfRefresh() {
        // Posts true on the "shelf_refresh" channel of LiveEventBus; only current observers of
        // that key react.
        com.jeremyliao.liveeventbus.LiveEventBus.get("shelf_refresh", Boolean::class.java).post(true)
    }
}
