/*
 * Drives a full-screen player for long audiobooks: it reads the book from the launching Intent,
 * preferring the local book database, copies that state into the injected AudioBookManager and
 * then asks the manager to load a chapter. Before playback starts, a voice list is built on the IO
 * dispatcher from the TTS engine's voices and the app's cached offline voices, and a stored or
 * default voice is selected. Three coroutine collectors (network state, manager events, playback
 * state) and one event-bus observer keep the controls in step, while button taps are reported and
 * then forwarded to the audio service through AudioBookServiceLauncher. A single timeLimitShowing
 * flag, raised when an offline-download book is outside its valid time window, blocks loading,
 * seeking, resuming and chapter changes. The voice and speed dialogs record starting values when
 * they open and report the names of changed settings when they close.
 */
package com.brirevik.android.app.ui.page.audio

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.yj_tts_sdk.model.TTSEngineType
import com.example.yj_tts_sdk.model.VoiceInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.SystemBarHelper
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.ReadSettingChangeBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityAudioBookBinding
import com.brirevik.android.app.ui.page.audio.dialog.AudioDirDialog
import com.brirevik.android.app.ui.page.audio.dialog.AudioUnlockDialog
import com.brirevik.android.app.ui.page.audio.dialog.SpeedBottomSheetDialog
import com.brirevik.android.app.ui.page.audio.dialog.VoiceToneBottomSheetDialog
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.widget.dialog.TimeUnavailableDialog
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.widget.CustomAudioSeekBar
import activity.stack.ActivityStack
import common.CoverColorExtractor
import dagger.hilt.android.AndroidEntryPoint
import app.veldavex.setOnClickListenerNoRepeat
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.cache.PrefsManager
import app.user.UserManager
import app.user.UserSession

/**
 * 长篇听书播放器页面
 */
@AndroidEntryPoint
class AudioBookActivity : Hilt_AudioBookActivity<ActivityAudioBookBinding, AudioBookViewModel>() {

    /**
     * Created on first access and reused afterwards; the synchronized mode guarantees a single
     * binding even if two threads read it first at the same moment.
     */
    override val binding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityAudioBookBinding.inflate(layoutInflater)
    }

    /**
     * Obtained from the application instance when the activity object is constructed, not through
     * a ViewModel factory; observeState collects its network and playback flows, and
     * handleManagerEvent calls onChapterLoaded and canShowDialog on it.
     */
    override val viewModel: AudioBookViewModel = MyApp.getInstance().getAudioBookViewModel()

    /**
     * Holds the playing book, chapter, voice, engine type and player; some methods here also reach
     * the manager through AudioBookManager.getInstance(), so both paths are in use.
     */
    @Inject
    lateinit var audioBookManager: AudioBookManager

    /**
     * Consulted only when a price event arrives, to decide together with the manager whether the
     * unlock dialog may open.
     */
    @Inject
    lateinit var priceManager: ChapterPriceManager

    private var bookName: String? = null
    private var authorName: String? = null
    private var skuId: String = ""
    private var bookId: String = ""
    /**
     * Page-side chapter number: filled from the bundle, pushed to the manager in startListening,
     * and re-read from the manager before each previous or next step, so the manager's value is
     * the one that counts.
     */
    private var chapterNumberCurrent = 1
    private var originChapterNumber = 1
    /**
     * Playback position as a fraction of the chapter from 0.0 to 1.0; the seek bar works in units
     * of 1/10000, so 0.25 appears as 2500.
     */
    private var playbackProgress: Double = 0.0
    private var chapterType: String = ""
    /**
     * Last unlock dialog built for a price event; it is dismissed when the player reports the
     * playing state, and its isShowing flag stops a second one from opening.
     */
    private var unlockDialog: AudioUnlockDialog? = null
    private var deepLink: String? = ""
    /**
     * Only the value 8 selects the push report in loadData; any other value combined with a deep
     * link uses the deep-link report.
     */
    private var levelSource: Int = 0 // 记录进入阅读器来源分类
    /**
     * Filled only from the stored book, never from the bundle; when the book is not in the
     * database it stays empty until an otc event supplies one.
     */
    private var languageCode: String = ""

    /** 播放速度 */
    private var playbackSpeed: Float = 1.0f
    /**
     * Holds the play button's endless rotation animator while loading and is null otherwise;
     * handleStateUpdate reads it to decide whether the separate loading view should show.
     */
    private var speedAnimator: ObjectAnimator? = null

    /**
     * Non-null while the voice dialog exists; showVoiceDialog refuses to build a second one, and
     * the dialog's dismiss callback sets it back to null.
     */
    private var voiceToneDialog: VoiceToneBottomSheetDialog? = null

    // 音色气泡提示弹窗类型
    private var popupType: VoiceTonePopupType? = null
    // 标识是否是从TTS设置页面返回的，只有从TTS设置页面返回时才刷新音色
    private var returningFromTtsSettings: Boolean = false
    // 时间限制弹窗是否正在显示，防止多个弹窗同时显示
    private var timeLimitShowing: Boolean = false
    // 设置变更追踪：记录初始值
    private var initialSettings: InitialAudioSettings? = null
    // 设置变更追踪：记录哪些设置被修改了
    private val changedSettings = LinkedHashSet<AudioSettingChange>()
    private var coverUrl: String? = null // 封面URL

    /**
     * Intent解析函数
     *
     * 从Intent中解析数据，优先使用数据库中的书籍信息，没有时使用Intent中的数据
     */
    private fun parseIntent() {
        // Stored book values win over the bundle field by field, so a book already in the database
        // shows its current id, SKU, cover, title and author; chapter numbers, progress, chapter
        // type, deep link and source always come from the bundle. With no bundle every field falls
        // back to its default (chapter 1, progress 0.0, empty strings).
        Logger.i(LOG_TAG, "解析Intent数据")
        intent?.let {
            val jsonData: String? = it.getStringExtra(DETAIL_BUNDLE_EXTRA)
            val bookBundle: AudioBookBundle? = JsonUtils.fromJson(jsonData, AudioBookBundle::class.java)

            // 优先从数据库获取最新数据
            val book = BookDataSource.getInstance().findBookById(bookBundle?.getBookId() ?: "")
            bookId = book?.bookId ?: bookBundle?.bookId ?: ""
            skuId = book?.bookSkuId ?: bookBundle?.getSkuId() ?: ""
            coverUrl = book?.cover ?: bookBundle?.getCoverUrl() ?: ""
            bookName = book?.bookName ?: bookBundle?.getTitle() ?: ""
            authorName = book?.author ?: bookBundle?.getAuthorName() ?: ""

            // 设置其他字段
            chapterNumberCurrent = bookBundle?.getChapterNumber() ?: 1
            originChapterNumber = bookBundle?.getOriginChapterNumber() ?: 1
            playbackProgress = bookBundle?.getPlaybackProgress() ?: 0.0
            chapterType = bookBundle?.getChapterType() ?: ""
            deepLink = bookBundle?.getDeepLink() ?: ""
            levelSource = bookBundle?.getLevelSource() ?: 0

            // 兜底逻辑：如果解析不到 skuId，则使用 bookId 作为标识
            if (TextUtils.isEmpty(skuId)) {
                skuId = bookId
            }

            Logger.i(LOG_TAG, "Intent解析结果: bookId=$bookId, skuId=$skuId, chapterNumber=$chapterNumberCurrent")

            // 设置进度条初始位置
            binding.customSeekbar.setCustomProgress((playbackProgress * 10000).toInt())
            languageCode = book?.languageCode ?: ""
        }
    }

    /**
     * Most controls go through setOnClickListenerNoRepeat with 500 ms, which suppresses repeated
     * taps; back, play/pause and voice use plain listeners and react to every tap.
     */
    private fun initClickListeners() {
        binding.imgBack.setOnClickListener {
            onBackClick(it)
        }

        binding.clDetail.setOnClickListenerNoRepeat(500L) {
            onCoverClick(it)
        }

        binding.imgPlayPause.setOnClickListener {
            onPlayPauseClick(it)
        }

        binding.imgPrevious.setOnClickListenerNoRepeat(500L) {
            onPreviousClick(it)
        }

        binding.imgNext.setOnClickListenerNoRepeat(500L) {
            onNextClick(it)
        }

        binding.imgRewind.setOnClickListenerNoRepeat(500L) {
            onRewindClick(it)
        }

        binding.imgFastForward.setOnClickListenerNoRepeat(500L) {
            onFastForwardClick(it)
        }

        binding.clSpeed.setOnClickListenerNoRepeat(500L) {
            onSpeedClick(it)
        }

        binding.tvContent.setOnClickListenerNoRepeat(500L) {
            onContentClick(it)
        }

        binding.tvAdd.setOnClickListenerNoRepeat(500L) {
            onAddShelfClick(it)
        }

        binding.clVoiceTone.setOnClickListener {
            onVoiceClick(it)
        }
    }

    /**
     * Each click handler here follows one order: read the chapter pair, send a page-click event
     * carrying that button's name string, then act; the button names are what the analytics
     * receive.
     */
    private fun onBackClick(it: View) {
        // 返回按钮
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId ?: "",
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-返回"
            )
        )
        // finish is overridden further down to play the exit transition.
        finish()
    }

    private fun onContentClick(it: View) {
        // 目录按钮
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-内容"
            )
        )
        val dialog = AudioDirDialog(this@AudioBookActivity)
        audioBookManager.currentChapterNumber.coerceAtLeast(1)
        dialog.setSkuId(skuId ?: "")
        dialog.show()
    }

    /**
     * When the book is already on the shelf only the click is reported. Otherwise the stored Book
     * is reused or a new one is built from the page fields, marked as shelved and handed to the
     * manager with source 4.
     */
    private fun onAddShelfClick(it: View) {
        // 添加书架按钮
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-添加"
            )
        )

        // 检查书籍是否已在书架
        if (!BookDataSource.getInstance().isBookOnShelf(bookId)) {
            // 从数据库获取书籍信息，没有则新建
            val book = BookDataSource.getInstance().findBookById(bookId) ?: Book().apply {
                this.bookId = this@AudioBookActivity.bookId
                this.bookSkuId = skuId ?: ""
                this.bookName = this@AudioBookActivity.bookName ?: ""
                this.cover = coverUrl ?: ""
                this.author = authorName ?: ""
            }
            // Set on both paths, the stored book and the freshly built one, before the manager
            // receives it.
            book.isAddBookShelf = true
            //添加书架
            audioBookManager.addBookShelf(book, source = 4)

            // Reads the database straight away; handleStateUpdate refreshes the button again when
            // a shelf-change state arrives.
            updateShelfButton()
        }
    }

    private fun onVoiceClick(v: View) {
        // 音色按钮
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-音色"
            )
        )
        // Opens the dialog before hiding the popup; hideVoicePopup also stores the popup type's
        // shown flag so that hint does not return.
        showVoiceDialog()
        hideVoicePopup()
    }

    private fun onCoverClick(it: View) {
        // 封面点击事件
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId ?: "",
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-书封"
            )
        )
        // Opens the detail page with the audio-float flag set, passing the page's current ids,
        // cover, title and author.
        BookDetailActivity.start(
            this,
            BookDetailBundle().apply {
                this.setBookId(this@AudioBookActivity.bookId)
                this.setSkuId(this@AudioBookActivity.skuId)
                this.setCoverUrl(this@AudioBookActivity.coverUrl ?: "")
                this.setTitle(bookName ?: "")
                this.setAuthorName(this@AudioBookActivity.authorName ?: "")
                this.setAudioFloat(true)
            }
        )
    }

    /**
     * With no voice id, checkSkuEmpty opens the voice dialog and nothing is reported. The playing
     * check goes through the singleton's playback controller; a null controller counts as not
     * playing and leads to resume.
     */
    private fun onPlayPauseClick(v: View) {
        // 播放/暂停按钮
        if (checkSkuEmpty()) {
            return
        }
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        if (AudioBookManager.getInstance().getPlaybackController()?.isPlaying() == true) {
            BDBehaviorUtils.pageClick(
                PageBehavior(
                    skuId,
                    chapterNumber,
                    originChapterNumber,
                    buttonName = "长篇播放器-暂停"
                )
            )
            pausePlayback()
        } else {
            // 播放按钮
            BDBehaviorUtils.pageClick(
                PageBehavior(
                    skuId,
                    chapterNumber,
                    originChapterNumber,
                    buttonName = "长篇播放器-播放"
                )
            )
            resumePlayback()
        }
    }

    private fun onPreviousClick(v: View) {
        // 上一章按钮
        if(checkSkuEmpty()){
            return
        }
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-上一章"
            )
        )
        playPreviousChapter()
    }

    private fun onNextClick(v: View) {
        // 下一章按钮
        if(checkSkuEmpty()){
            return
        }
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-下一章"
            )
        )
        playNextChapter()
    }

    private fun onRewindClick(v: View) {
        // 快退按钮
        if(checkSkuEmpty()){
            return
        }
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-快退"
            )
        )
        rewindAudio()
    }

    /**
     * Unlike the other controls, fast forward also returns silently while the manager reports that
     * audio is not ready, before any click event is sent.
     */
    private fun onFastForwardClick(v: View) {
        // 快进按钮
        if (checkSkuEmpty()) {
            return
        }
        if (!audioBookManager.isAudioReady()) {
            return
        }

        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-快进"
            )
        )
        fastForwardAudio()
    }

    private fun onSpeedClick(v: View) {
        // 播放速度按钮
        if(checkSkuEmpty()){
            return
        }
        val pair = computeProgressPair()
        val chapterNumber = pair.first
        val originChapterNumber = pair.second
        BDBehaviorUtils.pageClick(
            PageBehavior(
                skuId,
                chapterNumber,
                originChapterNumber,
                buttonName = "长篇播放器-速度"
            )
        )
        showSpeedDialog()
    }

    /** 当前章节号与原章节号，混排书原章节号为 -1 */
    private fun computeProgressPair(): Pair<Int, Int> {
        // Example: chapter 12 in a mixed-layout book gives (12, -1); in any other book it gives
        // (directory index of 12, 12), with the index looked up by the manager.
        val chapterNumber = audioBookManager.currentChapterNumber
        return if (audioBookManager.isMixedLayout()) {
            Pair(chapterNumber, -1)
        } else {
            Pair(audioBookManager.getDirectoryIndex(chapterNumber), chapterNumber)
        }
    }

    private fun initSeekBar() {
        // While the thumb moves, progress updates from the player are paused, seeking is marked
        // and the new fraction is written into the player; the seek itself is only requested when
        // tracking stops.
        binding.customSeekbar.setSeekBarListener(object : CustomAudioSeekBar.SeekBarListener {
            override fun onProgressUpdated(progress: Int) {
                // 拖动进度条，更新当前进度
                audioBookManager.audioPlayer?.pauseProgressUpdate()
                audioBookManager.audioPlayer?.seeking = true
                // Converts back from seek bar units: 7500 becomes 0.75.
                audioBookManager.audioPlayer?.playbackProgress = progress / 10000.0
            }

            override fun onTrackingStopped() {
                // 滑动结束，上报用户行为并跳转进度
                val pair = computeProgressPair()
                val chapterNumber = pair.first
                val originChapterNumber = pair.second
                BDBehaviorUtils.pageClick(
                    PageBehavior(
                        skuId ?: "",
                        chapterNumber,
                        originChapterNumber,
                        buttonName = "长篇播放器-进度条"
                    )
                )
                // seekToProgress clears the seeking mark itself on every path that does not send
                // the seek.
                seekToProgress()
            }
        })
    }

    /** 提示音色弹窗消失 */
    private fun hideVoicePopup() {
        // Acts only while the popup is visible: it writes the shown flag named by the current
        // popup type, so checkVoicePopup skips that type on later loads, then hides the view and
        // forgets the type.
        if (binding.clPopup.isVisible) {
            val type = popupType
            if (type != null) {
                PrefsManager.put(type.spKey, true) // 记录已显示过
                Logger.i(LOG_TAG, "隐藏音色弹窗: ${type.name}")
            }
            // 隐藏弹窗
            binding.clPopup.isVisible = false
            popupType = null
        }
    }

    /** 初始化UI组件 入口 */
    override fun initView() {
        // The default gradient is applied before any cover color extraction, then the bottom
        // margin, click listeners and seek bar listener are set up.
        Logger.i(LOG_TAG, "初始化视图")
        CoverColorExtractor(this, binding.gradientOverlay).applyDefaultGradient()
        applyBottomMargin()
        initClickListeners()
        initSeekBar()
        Logger.i(LOG_TAG, "视图初始化完成")
    }

    /** 加载音频 入口 */
    override fun loadData() {
        // Order matters: parseIntent fills the fields that updateChapterTextAndCover displays, the
        // observers are attached before loading starts, and the voice list load at the end is what
        // runs startListening and startPlayback.
        Logger.i(LOG_TAG, "初始化数据")
        parseIntent()
        updateChapterTextAndCover()
        observeState()

        // 外投上报
        if (!deepLink.isNullOrEmpty()) {
            // With a deep link, source 8 uses the push report; any other source uses the deep-link
            // report with chapter -1.
            if (levelSource == 8){
                BehaviorBookSource.pushBookSource(bookId, "recommend", "站外推书", "push")
            }else{
                BehaviorBookSource.addAndPutBookSource(bookId, skuId, -1, false, false, *arrayOf("recommend", "站外推书", "深链"))
            }
        }
        // Runs on every load, with or without a deep link.
        BehaviorBookSource.cloneAudioBookSource()
        // 设置语言并加载音色列表
        languageCode?.also { language ->
            // 检查当前书籍是否与 AudioBookManager 中的 SKU ID 匹配
            if (!audioBookManager.isSameSku(skuId)) {
                // A manager holding another SKU means a different book is loaded there; its player
                // is stopped and playback cleared before this book's state is pushed in by
                // startListening.
                Logger.i(LOG_TAG, "当前音频书籍的 SKU ID 与 AudioBookManager 中的 SKU ID 不同，重置 AudioBookManager")
                audioBookManager.audioPlayer.stop()
                audioBookManager.clearPlayback()
            }
            // languageCode is a non-null String, so this block runs for every value; an empty code
            // is handled inside loadVoiceListAsync.
            loadVoiceListAsync(language)
        }
    }

    /** 监听页面状态 */
    private fun observeState() {
        // The floating player stays hidden while this page is open; onDestroy decides whether to
        // show it again.
        FloatAudioManager.hide()
        // All three collectors run in lifecycleScope and end when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.getNetworkState().collect { handleStateUpdate(it) }
        }
        lifecycleScope.launch {
            audioBookManager.getStateFlow().collect { handleManagerEvent(it) }
        }
        lifecycleScope.launch {
            viewModel.getPlaybackState().collect { handlePlayerProgress(it) }
        }
        // 充值页关闭
        LiveEventBus.get("rechargePageClose", Int::class.java).observe(this) {
            // Only the value 102 becomes a recharge event on the manager; any other value is
            // ignored. The observer follows this activity's lifecycle.
            if (it == 102) {
                audioBookManager.emitState("recharge")
            }
        }
    }

    /** 显示音色选择弹窗，关闭时上报设置变化 */
    private fun showVoiceDialog() {
        // The whole body sits in a try block: any exception is logged and a partly built dialog is
        // dismissed and cleared, so the next tap can build a new one.
        try {
            if (isDestroyed || isFinishing) {
                Logger.w(LOG_TAG, "Activity已销毁或正在销毁，取消显示音色选择弹窗")
                return
            }
            if (voiceToneDialog == null) { //防止快速频繁点击创建多个弹窗
                // Captures the stored voice name and speed before anything changes, so the dismiss
                // callback can report only what differs.
                saveInitialSettings()
                val timbreList: List<TimbreBean> = audioBookManager.timbres
                // 系统音色
                val systemTimbres = mutableListOf<TimbreBean>()
                // 离线音色
                val sherpaTimbres = mutableListOf<TimbreBean>()
                // 按engineType分类
                timbreList.forEach {
                    // Every engine type other than SYSTEM goes into the offline list, not only
                    // SHERPA.
                    if (it.getEngineType() == TTSEngineType.SYSTEM) {
                        systemTimbres.add(it)
                    } else {
                        sherpaTimbres.add(it)
                    }
                }
                // The callbacks are, in order: voice chosen, dialog dismissed, open system TTS
                // settings. On a choice, the voice and engine go to the manager, the label
                // changes, and the current position is re-sent with progress updates paused and
                // seeking marked, the same sequence a speed change uses.
                voiceToneDialog = VoiceToneBottomSheetDialog(
                    this,
                    audioBookManager.isPlaying,
                    sherpaTimbres,
                    systemTimbres,
                    audioBookManager.voiceId,
                    { timbre ->
                        audioBookManager.voiceId = timbre.getTimbreId()
                        audioBookManager.setEngineType(timbre.getEngineType())
                        binding.tvVoiceTone.text = timbre.getTimbreName() // 更新音色显示
                        audioBookManager.audioPlayer?.pauseProgressUpdate()
                        audioBookManager.audioPlayer?.seeking = true
                        seekToProgress() // 跳转到当前进度
                        // 保存选中的音色
                        saveVoicePrefs(timbre, languageCode)
                        // 设置变更追踪
                        updateChangedSettings(
                            AudioSettingChange.PLAYBACK_VOICE,
                            timbre.getTimbreName() != initialSettings?.playbackVoice
                        )
                        // Marking the voice as used means checkVoicePopup no longer counts it as
                        // downloaded but unused.
                        saveRecentVoiceId(timbre.getTimbreId())
                        BehaviorLocalManager.singleton().audioEvent(
                            "更换音色",
                            languageCode ?: "en"
                        )
                    },
                    {
                        // 音色选择弹窗关闭时，上报所有设置变更
                        reportSettingChanges()
                        // Clearing the field lets the next tap build a new dialog from the current
                        // voice list.
                        voiceToneDialog = null
                    },
                    {
                        // 跳转设置页面
                        openTtsSettings()
                    },
                )
                // 显示弹窗
                if (!isDestroyed && !isFinishing) {
                    // Activity state is checked a second time after the dialog is constructed; if
                    // it changed, the dialog is dismissed instead of shown.
                    voiceToneDialog?.show()
                } else {
                    Logger.w(LOG_TAG, "Activity状态已变化，取消显示弹窗")
                    voiceToneDialog?.dismiss()
                    voiceToneDialog = null
                }

            }
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "显示音色选择弹窗失败: ${e.message}")
            e.printStackTrace()
            // 清理可能创建的无效弹窗
            voiceToneDialog?.dismiss()
            voiceToneDialog = null
        }
    }

    /**
     * 刷新音色数据
     */
    private fun refreshTimbres() {
        // Clears the manager's SKU before reloading; the startListening call that ends the load
        // sets it again from this page's skuId.
        Logger.i(LOG_TAG, "刷新音色数据")
        languageCode?.let { language ->
            audioBookManager.setSkuId("")
            loadVoiceListAsync(language)
        }
    }

    /** 异步加载音色列表 */
    private fun loadVoiceListAsync(bookLanguage: String, reloadOTC: Boolean = true) {
        // The list is emptied first, so a voice dialog opened during the load shows no voices. An
        // empty languageCode field skips loading and starts listening and playback at once;
        // otherwise voices load on IO and both steps run on the main thread afterwards, on success
        // and failure alike. The check reads the field, which every caller here also passes as
        // bookLanguage.
        Logger.i(LOG_TAG, "开始异步加载音色列表: language=$bookLanguage")
        audioBookManager.timbres = emptyList()
        if (TextUtils.isEmpty(languageCode)) {
            startListening()
            startPlayback()
            return
        }

        // loadTimbres also writes the manager's voice id and engine type and the preferences from
        // this IO coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 在IO线程执行音色列表获取
                val timbres = loadTimbres(bookLanguage)

                // 切回主线程更新UI
                withContext(Dispatchers.Main) {
                    // checkVoicePopup and updateVoiceName read the list just stored, so it is
                    // assigned first; startPlayback then runs with a voice selected whenever one
                    // could be found.
                    audioBookManager.timbres = timbres
                    checkVoicePopup(timbres)
                    updateVoiceName(bookLanguage)
                    startListening()
                    startPlayback(reloadOTC = reloadOTC)
                }
            } catch (e: Exception) {
                Logger.e(LOG_TAG, "加载音色列表失败: ${e.message}")
                // 在主线程处理错误情况
                withContext(Dispatchers.Main) {
                    startListening()
                    startPlayback(reloadOTC = reloadOTC)
                }
            }
        }
    }

    /** 从TTS设置页面返回的处理 */
    override fun onResume() {
        // The flag is raised in openTtsSettings and cleared here, so ordinary resumes never reload
        // the voices.
        super.onResume()
        // 只有从TTS设置页面返回时才刷新音色数据
        if (returningFromTtsSettings) {
            Logger.i(LOG_TAG, "从TTS设置页面返回，开始刷新音色数据")
            returningFromTtsSettings = false
            refreshTimbres()
        }
    }

    /** 记录音色和速度的初始值 */
    private fun saveInitialSettings() {
        // Both starting values come from preferences, not from the manager: the voice name key is
        // per language, and speed falls back to 1.0 when nothing is stored.
        initialSettings = InitialAudioSettings(
            PrefsManager.getString("current_voice_name_$languageCode"),
            PrefsManager.getFloat("audio_speed", 1.0f)
        )
        // 清空变更列表
        changedSettings.clear()
    }

    /** 暂停播放 */
    private fun pausePlayback() {
        Logger.i(LOG_TAG, "暂停音频")
        AudioBookServiceLauncher.pause(this)
    }

    /** 继续播放 */
    private fun resumePlayback() {
        // Resuming is refused while the time limit dialog is up; pausing is always allowed.
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许继续播放")
            return
        }
        Logger.i(LOG_TAG, "继续播放音频")
        AudioBookServiceLauncher.resume(this)
    }

    /** 接收播放进度和状态 */
    private fun handlePlayerProgress(state: PlaybackState) {
        // Button state and seek bar follow every state first. progress states then refresh the
        // rewind and forward buttons and stop; chapter-switch states zero the bar just set and
        // stop; all other states refresh previous/next, the chapter title and draggability from
        // the state's chapter number.
        updatePlayState(state)
        binding.customSeekbar.setCustomProgress((state.getProgress() * 10000).toInt()) // 调整SeekBar进度
        when (state.getState()) {
            "progress" -> {
                hideLoading()
                // 更新按钮状态
                updateSeekButtons(state.getProgress())
                return
            }

            "next", "prev", "skip" -> {
                binding.customSeekbar.setCustomProgress(0) // 切换章节时，进度条归零
                updateSeekEnabled()
                return
            }
        }
        updatePrevNextButtons(state.getChapterNumber(), audioBookManager.getTotalChapters())
        updateChapterText(state.getChapterNumber())
        updateSeekEnabled()
    }

    /** 加载并播放；showNetworkError 为 true 时显示无网提示 */
    private fun startPlayback(showNetworkError: Boolean = false, reloadOTC: Boolean = true) {
        // Returns early while the time limit dialog shows or while the manager is playing, so a
        // network error during playback changes nothing. With an error and ready audio, only
        // initPlay is emitted, which hides the error view in handleManagerEvent. Otherwise the
        // error view appears with a retry that reloads the chapter and failure events are
        // reported; the normal path hides the error view through updateChapterTextAndCover and
        // loads the chapter.
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许加载和播放")
            return
        }
        if (audioBookManager.isPlaying) {
            Logger.i(LOG_TAG, "正在播放不处理无网状态")
            return
        }
        if (showNetworkError) {
            if (audioBookManager.isAudioReady()) {
                audioBookManager.emitState("initPlay")
                Logger.i(LOG_TAG, "无网有缓存不处理")
                return
            }
            // 1. 设置网络错误 UI 状态
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)

            // 2. 绑定重试按钮
            binding.includeGlobalError.tvRetry.setOnClickListener {
                // The retry rechecks the time limit when tapped, since the dialog can appear after
                // the error view.
                if (isTimeLimitShowing()) {
                    Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许重试")
                    return@setOnClickListener
                }
                showLoading()
                audioBookManager.loadChapter(reloadOTC = reloadOTC)
            }
            // 上报
            val behaviorManager = BehaviorLocalManager.singleton()
            behaviorManager.chapterAudioReader(false, "网络异常")
            behaviorManager.audioStartRead(false, "网络异常", chapterNumberCurrent, levelSource, 1)

            BDBehaviorUtils.audioContentViewStart(BookBehavior().apply {
                errorReason = "网络异常"
                isSuccess = false
            })
            BDBehaviorUtils.audioReadChapter(BookBehavior().apply {
                errorReason = "网络异常"
            })
        } else {
            updateChapterTextAndCover()
            audioBookManager.loadChapter(reloadOTC = reloadOTC)
        }
    }

    /**
     * Defaults read the page fields; the otc event passes the stored book's values instead.
     * Besides cover and texts it hides the error view, reloads speed from preferences and
     * refreshes shelf, seek and previous/next buttons; an empty cover URL leaves the image view
     * untouched.
     */
    private fun updateChapterTextAndCover(
        coverUrl: String? = this.coverUrl,
        bookName: String? = this.bookName,
        bookAuthor: String? = authorName,
        chapterNumber: Int = chapterNumberCurrent
    ) {
        binding.includeGlobalError.rootGlobalError.visibility = View.GONE
        if (!coverUrl.isNullOrEmpty()) {
            Glide.with(this@AudioBookActivity)
                .load(coverUrl)
                .placeholder(R.drawable.ic_bookstore_book_placeholder)
                .into(binding.imgCover)
        }
        CoverColorExtractor(this, binding.gradientOverlay).extractColors(
            coverUrl,
            onSuccess = { colors ->
                println("主色调: " + Integer.toHexString(colors.dominantColor))
                println("鲜艳色: " + Integer.toHexString(colors.vibrantColor))
            },
            onError = { error ->
                println("提取颜色失败: " + error.message)
            }
        )
        if (!TextUtils.isEmpty(bookName)) {
            // The title gets a trailing " >" and an empty name keeps the previous text, while the
            // author text is always overwritten, null included.
            binding.tvTitle.text = "$bookName >"
        }
        binding.tvAuthor.text = bookAuthor
        updateChapterText(chapterNumber)
        // 初始化播放进度显示
        val playbackProgress = audioBookManager.getCurrentBook()?.playbackProgress ?: 0.0
        updateSeekButtons(playbackProgress)
        playbackSpeed = PrefsManager.getFloat("audio_speed", 1.0f)
        updateSpeedText()
        updateShelfButton()
        updatePrevNextButtons(chapterNumber, audioBookManager.getTotalChapters())
    }

    private fun updateSeekButtons(playbackProgress: Double) {
        // Rewind needs at least 1% played: 0.005 disables it and 0.01 enables it. Fast forward
        // turns off only at 1.0 or above. Each icon switches to its grey form with the enabled
        // state.
        binding.imgRewind.isEnabled = playbackProgress >= 0.01
        binding.imgRewind.setImageResource(if (binding.imgRewind.isEnabled) R.drawable.ic_audio_rewind else R.drawable.ic_audio_rewind_grey)
        binding.imgFastForward.isEnabled = playbackProgress < 1.0
        binding.imgFastForward.setImageResource(if (binding.imgFastForward.isEnabled) R.drawable.ic_audio_fast_forward else R.drawable.ic_audio_fast_forward_grey)
    }

    //点击上一章
    private fun playPreviousChapter() {
        // 检查时间限制弹窗是否正在显示，防止在弹窗显示时切换章节
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许切换章节")
            return
        }
        // Starts from the manager's chapter: at chapter 3 the page field becomes 2 and the service
        // receives a previous command; at chapter 1 nothing is sent.
        chapterNumberCurrent = audioBookManager.currentChapterNumber
        if (chapterNumberCurrent > 1) {
            chapterNumberCurrent--
            Logger.i(LOG_TAG, "切换到上一章: chapterNumber=$chapterNumberCurrent")
            AudioBookServiceLauncher.previous(this)
        } else {
            Logger.i(LOG_TAG, "已经是第一章，无法切换上一章")
        }
    }

    //点击下一章
    private fun playNextChapter() {
        // 检查时间限制弹窗是否正在显示，防止在弹窗显示时切换章节
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许切换章节")
            return
        }
        // With 10 chapters, chapter 9 steps to 10; at chapter 10, or when the total is 0, nothing
        // is sent.
        val totalChapters = audioBookManager.getTotalChapters()
        chapterNumberCurrent = audioBookManager.currentChapterNumber
        if (chapterNumberCurrent < totalChapters) {
            chapterNumberCurrent++
            Logger.i(LOG_TAG, "切换到下一章: chapterNumber=$chapterNumberCurrent, totalChapters=$totalChapters")
            AudioBookServiceLauncher.next(this)
        } else {
            Logger.i(LOG_TAG, "已经是最后一章，无法切换下一章")
        }
    }

    private fun updateVoiceName(language: String) {
        // 查找选中的音色，显示音色名称
        val voiceName = audioBookManager.timbres?.find { it.isSelected() }?.getTimbreName()
        PrefsManager.put("current_voice_name_$language", voiceName)
        binding.tvVoiceTone.text = voiceName
        Logger.i(LOG_TAG, "更新音色显示: $voiceName")
    }

    /** 根据播放状态更新播放按钮 */
    private fun updatePlayState(state: PlaybackState) {
        // State strings are compared exactly as written. Prepared and loading both show a
        // disabled, rotating button; playing also closes the unlock dialog; unrecognised states
        // take the state's own playing flag.
        when (state.getState()) {
            "Prepared" -> {
                hideLoading()
                updatePlayButton(isLoading = true, isPlaying = true, enable = false)
            }

            "playing" -> {
                // 关闭解锁弹窗
                unlockDialog?.dismiss()
                updatePlayButton(isLoading = false, isPlaying = true, enable = true)
                hideLoading()
            }

            "error" -> {
                updatePlayButton(isLoading = false, isPlaying = false, enable = true)
            }

            "loading" -> {
                hideLoading()
                updatePlayButton(isLoading = true, isPlaying = true, enable = false)
            }

            "stopped", "paused", "idle" -> {
                updatePlayButton(isLoading = false, isPlaying = false, enable = true)
            }

            else -> {
                updatePlayButton(isLoading = false, isPlaying = state.isPlaying(), enable = true)
            }
        }
    }

    /** 设置播放按钮状态 */
    private fun updatePlayButton(isLoading: Boolean, isPlaying: Boolean, enable: Boolean) {
        // The three view flags carry loading, playing and enabled separately, and the rotation
        // follows the loading flag alone.
        binding.imgPlayPause.isActivated = isLoading
        binding.imgPlayPause.isSelected = isPlaying
        binding.imgPlayPause.isEnabled = enable
        // 控制动画
        if (isLoading) {
            startRotateAnimation()
        } else {
            stopRotateAnimation()
        }
    }

    /** 开始旋转动画 */
    private fun startRotateAnimation() {
        // 确保不重复启动动画
        if (speedAnimator != null && speedAnimator!!.isRunning) {
            return
        }
        // 如果已经存在动画器，先停止
        stopRotateAnimation()
        // 创建旋转动画
        speedAnimator = ObjectAnimator.ofFloat(binding.imgPlayPause, "rotation", 0f, 360f).apply {
            duration = 1200 // 每圈的时间（毫秒）
            interpolator = LinearInterpolator() // 匀速转动
            repeatCount = ObjectAnimator.INFINITE // 无限循环
            repeatMode = ObjectAnimator.RESTART // 每次重新开始
            start() // 启动动画
        }
    }

    /** 停止旋转动画 */
    private fun stopRotateAnimation() {
        // Also works with no animator; rotation is reset to 0 every time so the icon stops
        // upright.
        if (speedAnimator != null && speedAnimator!!.isRunning) {
            speedAnimator!!.cancel()
        }
        speedAnimator = null
        binding.imgPlayPause.rotation = 0f // 重置旋转角度
    }

    /** 快退 */
    private fun rewindAudio() {
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许快退")
            return
        }
        Logger.i(LOG_TAG, "快退音频")
        AudioBookServiceLauncher.rewind(this)
    }

    /** 快进 */
    private fun fastForwardAudio() {
        // 检查时间限制弹窗是否正在显示，防止在弹窗显示时继续快进
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许快进")
            return
        }
        Logger.i(LOG_TAG, "快进音频")
        AudioBookServiceLauncher.fastForward(this)
    }

    /** 跳转到播放器当前记录的进度 */
    private fun seekToProgress() {
        // Callers set seeking to true beforehand, so each path that does not send the seek clears
        // it. Only the action is sent; the position stays in audioPlayer.playbackProgress as
        // written by the seek bar or left unchanged.
        if (isTimeLimitShowing()) {
            Logger.i(LOG_TAG, "时间限制弹窗正在显示，不允许跳转进度")
            audioBookManager.audioPlayer?.seeking = false
            return
        }
        if (audioBookManager.isAudioReady()) {
            val progress = audioBookManager.audioPlayer?.playbackProgress
            Logger.i(LOG_TAG, "跳转到指定进度: progress=$progress")
            AudioBookServiceLauncher.sendAction(this, "com.brirevik.audio.SEEK_TO", "跳转进度")
        } else {
            audioBookManager.audioPlayer?.seeking = false
        }
    }

    /** 启动音频服务 */
    private fun startAudioService() {
        Logger.i(LOG_TAG, "启动音频服务")
        AudioBookServiceLauncher.sendAction(this, "com.brirevik.audio.INIT", "初始化音频服务")
    }

    /** 更新章节文本 */
    private fun updateChapterText(chapterNumber: Int = chapterNumberCurrent) {
        // The title comes from the manager's chapter list for the given number.
        binding.tvChapter.text = audioBookManager.getChapterTitle(chapterNumber)
    }

    /** 根据当前章节号更新上一章、下一章按钮的可点击状态 */
    private fun updatePrevNextButtons(chapterNumber: Int, totalChapters: Int) {
        // Example: chapter 1 of 10 disables previous; chapter 10 of 10 disables next; chapter 1 of
        // 1 disables both.
        binding.imgPrevious.isEnabled = chapterNumber > 1
        binding.imgPrevious.setImageResource(if (chapterNumber > 1) R.drawable.ic_audio_previous else R.drawable.ic_audio_previous_grey)
        binding.imgNext.isEnabled = chapterNumber < totalChapters
        binding.imgNext.setImageResource(if (chapterNumber < totalChapters) R.drawable.ic_audio_next else R.drawable.ic_audio_next_grey)
    }

    private fun updateShelfButton() {
        // Reads the database on every call; once on the shelf, the add button is disabled and
        // shows the added icon and the shelf-count text.
        val isOnShelf = BookDataSource.getInstance().isBookOnShelf(bookId)
        binding.tvAdd.isEnabled = !isOnShelf
        binding.tvAdd.setCompoundDrawablesWithIntrinsicBounds(
            0,
            if (isOnShelf) R.drawable.ic_audio_added else R.drawable.ic_audio_add,
            0,
            0
        )
        binding.tvAdd.text = getString(if (isOnShelf) R.string.add_shelf_count else R.string.add)
    }

    /** 进度条是否可拖动 */
    private fun updateSeekEnabled() {
        // Dragging is allowed only while the manager reports audio ready; refreshed on chapter
        // events, price events and player states.
        val draggable = audioBookManager.isAudioReady()
        binding.customSeekbar.setDraggable(draggable)
    }

    /** updateSpeedText 更新速度文本 */
    private fun updateSpeedText() {
        // 如果是整数 不显示小数点
        val formattedSpeed = if (playbackSpeed == playbackSpeed.toInt().toFloat()) {
            playbackSpeed.toInt().toString() // 如果是整数，显示整数部分
        } else {
            playbackSpeed.toString() // 否则显示带小数点的数值
        }
        binding.tvSpeed.text = formattedSpeed
    }

    /** 处理网络状态：加载动画、无网提示和书架按钮 */
    private fun handleStateUpdate(state: NetworkState) {
        if (state.isLoading) {
            // While the play button's rotation is running, the separate loading view is hidden
            // instead of shown, so the two do not appear together.
            if (speedAnimator == null || (speedAnimator != null && !speedAnimator!!.isRunning)) {
                showLoading()
            } else {
                hideLoading()
            }
        } else {
            hideLoading()
        }
        if (state.isNetworkError) {
            // Passes through startPlayback's guards, so a network error while playing or with
            // cached audio does not show the error view.
            startPlayback(showNetworkError = true)
        }
        state.error
        // Refreshes from the database rather than trusting a value in the state.
        if (state.isShelfChanged) {
            updateShelfButton()
        }
    }

    /**
     * 音频数据事件处理：章节信息加载完成、开始播放、价格状态
     */
    @SuppressLint("UseKtx")
    private fun handleManagerEvent(state: AudioDataState) {
        // Event names are compared exactly; names other than otc, initPlay and price are ignored.
        when (state.dataState) {
            "otc" -> {
                // Loads the stored book by SKU into the manager, then redraws the page from that
                // book's cover, title and author with the event's chapter number.
                audioBookManager.setCurrentBook(BookDataSource.getInstance().findBookBySkuId(skuId))
                val currentBook = audioBookManager.getCurrentBook()
                currentBook?.let {
                    updateChapterTextAndCover(it.cover, it.bookName, it.author, state.chapterNumber)
                }
                val curLangCode: String = audioBookManager.getCurrentBook()?.languageCode ?: ""

                // Only when the page had no language and the stored book has one: the language is
                // adopted and voices load with reloadOTC set to false for the following
                // loadChapter.
                if (TextUtils.isEmpty(languageCode) && !TextUtils.isEmpty(curLangCode)) {
                    languageCode = curLangCode
                    audioBookManager.setLanguageCode(languageCode)
                    loadVoiceListAsync(languageCode, false)
                }
                viewModel.onChapterLoaded()
                updatePrevNextButtons(state.chapterNumber, state.totalChapters)
                updateSeekEnabled()
            }

            "initPlay" -> {
                binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            }

            "price" -> {
                // The unlock dialog opens only if every check passes: the manager holds this
                // page's SKU, the chapter needs unlocking, no unlock dialog is showing, the price
                // manager says a purchase is needed, the view model allows dialogs, the error view
                // is gone and the manager allows the unlock dialog.
                if (audioBookManager.getSkuId() == skuId && audioBookManager.needsUnlock(state.chapterNumber)) {
                    if ((unlockDialog == null || unlockDialog != null && !unlockDialog!!.isShowing) &&
                        priceManager.needsPurchase(state.chapterNumber) && viewModel.canShowDialog()
                    ) {
                        if (binding.includeGlobalError.rootGlobalError.isGone && audioBookManager.canShowUnlockDialog()) {
                            hideLoading()
                            unlockDialog = AudioUnlockDialog(this)
                            unlockDialog?.show()
                        }
                    }
                }
                updateSeekEnabled()
            }
        }
    }

    /** 同步当前书籍信息到 AudioBookManager */
    private fun startListening() {
        // 上报 使用听书 不管有没有网络都算
        BehaviorLocalManager.singleton().audioEvent("使用听书", languageCode ?: "")

        // Copies every page field into the manager, including the stored book found by SKU; this
        // has to happen before startPlayback, which asks the manager to load the chapter.
        if (AudioBookManager.getInstance() != null) {
            audioBookManager.bookId = bookId
            audioBookManager.setSkuId(skuId ?: "")
            audioBookManager.setChapterNumber(chapterNumberCurrent)
            audioBookManager.setOriginChapterNumber(originChapterNumber)
            audioBookManager.playbackProgress = this.playbackProgress
            audioBookManager.setChapterType(chapterType)
            audioBookManager.setLanguageCode(languageCode)
            audioBookManager.setCurrentBook(BookDataSource.getInstance().findBookBySkuId(skuId))
            // 判断是否离线下载书籍，如果时间不对，则显示时间限制弹窗
            if (checkOfflineTimeLimit()) {
                Logger.i(LOG_TAG, "时间限制弹窗已显示，阻止后续的自动播放")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.stay_animation,
            R.anim.exit_animation
        )
    }

    override fun onDestroy() {
        Logger.i(LOG_TAG, "Activity销毁")
        super.onDestroy()
        // Clears the manager, then dismisses the voice dialog, cancels the price query and stops
        // the rotation before deciding on the floating player.
        audioBookManager.clear()
        // 清理弹窗资源
        voiceToneDialog?.dismiss()
        voiceToneDialog = null
        // 取消章节价格查询
        audioBookManager.getPriceQuery().cancel()
        // 停止旋转动画
        stopRotateAnimation()

        // 恢复悬浮球显示
        if (binding.includeGlobalError.rootGlobalError.isGone && !audioBookManager.isServiceStopped() && !timeLimitShowing) {
            // The float is shown over the activity on top of the stack only when no error view was
            // visible, the service has not stopped and the time limit dialog was never shown.
            FloatAudioManager.show(ActivityStack.getInstance().getCurrentActivity())
        }
        // The time limit flag is reset here and, apart from a failed dialog, nowhere else on this
        // page.
        audioBookManager.setReading(false)
        timeLimitShowing = false
        Logger.i(LOG_TAG, "Activity资源释放完成")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new Intent's extras are not parsed; only a manager without ready audio is restarted.
        if (!audioBookManager.isAudioReady()) {
            audioBookManager.restart()
        }
    }

    override fun onPause() {
        super.onPause()
        // Every pause, including leaving for the TTS settings screen, is passed on to the manager.
        audioBookManager.onPagePause()
    }

    /** updateChangedSettings 更新变更设置 */
    private fun updateChangedSettings(setting: AudioSettingChange, hasChanged: Boolean) {
        // Example: starting speed 1.0, choosing 1.5 adds PLAYBACK_SPEED; choosing 1.0 again
        // removes it. The linked set keeps the order of first change and holds each setting once.
        if (hasChanged) {
            changedSettings.add(setting)
        } else {
            changedSettings.remove(setting)
        }
    }

    /** onSpeedSelected 保存新速度并上报 */
    private fun onSpeedSelected(speed: Float) {
        // Compares with the speed captured when the dialog opened; with no captured settings any
        // speed counts as changed.
        playbackSpeed = speed
        // 设置变更追踪
        updateChangedSettings(
            AudioSettingChange.PLAYBACK_SPEED,
            speed != initialSettings?.playbackSpeed
        )
        // 保存
        PrefsManager.put("pre_audio_speed", PrefsManager.getFloat("audio_speed", 1.0f))
        // The previous stored speed is copied to pre_audio_speed first; writing audio_speed before
        // it would store the new speed under both keys.
        PrefsManager.put("audio_speed", playbackSpeed)

        // 上报
        BehaviorLocalManager.singleton().audioEvent("变更速度", languageCode ?: "")
        audioBookManager.audioPlayer?.pauseProgressUpdate()
        audioBookManager.audioPlayer?.seeking = true
        seekToProgress() // 切换速度时，跳转到当前进度
        Logger.i(LOG_TAG, "选择新的播放速度: speed=$speed")
        updateSpeedText()
    }

    /**
     * 显示播放速度选择底部弹窗
     */
    private fun showSpeedDialog() {
        try {
            // A new dialog is built on every tap, unlike the voice dialog; only the 500 ms click
            // guard limits repeats. Opening it resets the starting values and the change set.
            Logger.i(LOG_TAG, "显示速度选择弹窗: currentSpeed=$playbackSpeed")
            // 保存初始设置值
            saveInitialSettings()
            val speedDialog = SpeedBottomSheetDialog(this, playbackSpeed) { speed ->
                onSpeedSelected(speed)
            }
            // 设置关闭监听
            speedDialog.setOnDismissListener {
                // 速度选择弹窗关闭时，上报所有设置变更
                reportSettingChanges()
            }
            // 显示弹窗
            speedDialog.show()
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "显示速度选择弹窗失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /** 没有选中音色时显示音色弹窗 */
    private fun checkSkuEmpty(): Boolean {
        // Returns true when the manager has no voice id and opens the voice dialog; every caller
        // stops there, so no playback command is sent without a voice.
        if (TextUtils.isEmpty(audioBookManager.voiceId)) {
            showVoiceDialog()
            return true
        }
        return false
    }

    /**
     * 显示时间限制弹窗
     *
     * 正在播放时先停止播放并关闭听书服务，防止重复显示弹窗
     */
    private fun showTimeLimitDialog() {
        // The flag is raised before stopping the service, so playback actions triggered meanwhile
        // are already refused. If showing the dialog throws, the flag is lowered again so later
        // checks can retry.
        try {
            // 已经显示了时间限制弹窗，则不再显示
            if (isTimeLimitShowing()) {
                return
            }
            timeLimitShowing = true
            if (audioBookManager.isPlaying) {
                Logger.i(
                    LOG_TAG,
                    "检测到时间限制弹窗，停止播放并关闭听书服务"
                )
                AudioBookServiceLauncher.stop(this)
            }
            TimeUnavailableDialog()
                .show(supportFragmentManager, "TimeUnavailableDialog")
        } catch (e: Exception) {
            Logger.e("book_activity", "显示时间不可用弹窗失败", e)
            timeLimitShowing = false
        }

    }

    /**
     * The try button opens the voice dialog and then hides the popup, which records the popup type
     * as shown.
     */
    private fun showVoicePopup(type: VoiceTonePopupType){
        popupType = type
        binding.clPopup.isVisible = true
        binding.tvPopupTitle.text = getString(type.messageResId)
        binding.tvTry.setOnClickListener {
            showVoiceDialog()
            hideVoicePopup()
        }
    }

    private fun checkVoicePopup(timbres: List<TimbreBean>) {
        // An offline voice that is downloaded but unused takes priority: its hint shows if not yet
        // recorded, and otherwise the try hint shows when any SHERPA voice exists and that hint is
        // not yet recorded.
        if (timbres.isEmpty()) return

        // Sherpa 音色
        val sherpaList = timbres.filter { it.getEngineType() == TTSEngineType.SHERPA }

        // 已下载但未使用过的音色
        val downloadedUnused = sherpaList.find { it.isDownloaded() && !it.isUsed() }
        if (downloadedUnused != null && !PrefsManager.getBoolean("is_show_voice_tone_downloaded_dialog")) {
            // 显示下载完成提示
            showVoicePopup(VoiceTonePopupType.DOWNLOAD_COMPLETED)
        } else if (sherpaList.isNotEmpty() && !PrefsManager.getBoolean("is_show_voice_tone_dialog")) {
            // 显示试听提示
            showVoicePopup(VoiceTonePopupType.TRY_HINT)
        }
    }

    private fun saveRecentVoiceId(voiceId: String) {
        // 记录使用过的音色id
        val recentListStr = PrefsManager.getString("voice_tone_used_voice_id", "[]")
        val recentList = JsonUtils.toList(
            recentListStr,
            String::class.java
        )?.toMutableList() ?: mutableListOf()
        if (!recentList.contains(voiceId)) {
            recentList.add(voiceId)
            PrefsManager.put(
                "voice_tone_used_voice_id",
                JsonUtils.toJson(recentList)
            )
        }
    }

    /**
     * 加载音色列表
     */
    private fun loadTimbres(languageCode: String): List<TimbreBean>{
        //加载系统音色列表
        val localLanguage = if (languageCode=="zh-tw") {
            "zh"
        }else languageCode

        // Only the engine query maps "zh-tw" to "zh"; the cached offline list is requested and
        // filtered with the original code.
        val systemBeans = audioBookManager.audioPlayer.getVoices(localLanguage)
        Logger.i(LOG_TAG, "获取TTS音色列表: ${systemBeans.size}个音色")
        // 获取离线音色列表
        val offlineBeans = MyApp.getInstance().myAppViewModel.getTimbreListByLanguage(languageCode)
            ?.filter { it.languageCode == languageCode }?.toMutableList() ?: mutableListOf<TimbreBean>()
        // The engine's voices are split by type: SYSTEM voices become list entries, all others
        // only serve to enrich matching cached offline voices.
        val systemList = mutableListOf<VoiceInfo>()
        val sherpaList = mutableListOf<VoiceInfo>()
        systemBeans.forEach {
            if (it.engineType == TTSEngineType.SYSTEM) {
                systemList.add(it)
            }else{
                sherpaList.add(it)
            }
        }
        Logger.i(LOG_TAG, "处理音色列表: 系统音色数量=${systemList.size}, Sherpa音色数量=${sherpaList.size}, 缓存音色数量=${offlineBeans.size}")

        //系统音色
        val systemTimbres = systemList.map { voiceInfo ->
            TimbreBean().apply {
                // System voices use their id as both id and display name.
                setTimbreId(voiceInfo.id)
                setTimbreName(voiceInfo.id)
                setEngineType(voiceInfo.engineType)
                setGender(voiceInfo.gender)
            }
        }

        // 标记使用过的离线音色
        PrefsManager.getString("voice_tone_used_voice_id")?.takeIf { it.isNotEmpty() }?.let { usedJson ->
            val recentUsedList = JsonUtils.toList(usedJson, String::class.java) ?: emptyList()
            // Each cached voice is marked used or not from the stored list; with no stored list
            // the flags stay as loaded.
            offlineBeans.forEach { t ->
                t.setUsed(recentUsedList.contains(t.getTimbreId()))
            }
        }

        // Every cached voice is tagged SHERPA first; when the engine lists the same id, gender,
        // model and data folders, engine type and download flags are copied from it.
        offlineBeans.forEach { bean ->
            bean.setEngineType(TTSEngineType.SHERPA)
            sherpaList.find { it.id == bean.getTimbreId() }?.let { voiceInfo ->
                bean.setGender(voiceInfo.gender)
                bean.setModelDir(voiceInfo.modelDir)
                bean.setDataDir(voiceInfo.dataDir)
                bean.setEngineType(voiceInfo.engineType)
                bean.setDownloading(voiceInfo.isDownloading)
                // Downloaded is the inverse of downloading, set only for voices the engine lists;
                // others keep their cached flags.
                bean.setDownloaded(!voiceInfo.isDownloading)
            }
        }
        // 拼接系统和离线音色列表
        val allList = systemTimbres + offlineBeans
        //已选中的保持选中
        val voiceKey = "current_select_voice_$languageCode"
        // System voices come first, then offline ones. The stored choice is restored by id: each
        // entry's selected flag is set by matching, and a match also sets the manager's voice and
        // engine.
        val selectVoice = JsonUtils.fromJson(
            PrefsManager.getString(voiceKey),
            TimbreBean::class.java
        )
        if (!selectVoice?.getTimbreId().isNullOrEmpty()) {
            Logger.i(LOG_TAG, "已选中音色: ${selectVoice?.getTimbreId()}, engineType=${selectVoice?.getEngineType()}")
            allList.forEach { it ->
                it.setSelected(it.getTimbreId() == selectVoice?.getTimbreId())
                if (it.isSelected) {
                    Logger.i(LOG_TAG, "匹配到已选中音色: ${it.getTimbreId()}, engineType=${it.getEngineType()}")
                    audioBookManager.voiceId = selectVoice?.getTimbreId() ?: ""
                    audioBookManager.setEngineType(selectVoice?.getEngineType() ?: TTSEngineType.SYSTEM)
                }
            }

            // 仍未选中音色时使用默认音色
            if (audioBookManager.voiceId.isNullOrEmpty()) {
                // voiceId is not cleared in this method, so a value left from an earlier selection
                // also counts and skips the default.
                selectDefaultTimbre(allList, voiceKey, this@AudioBookActivity)
            }

        }else{
            selectDefaultTimbre(allList, voiceKey, this@AudioBookActivity)
        }
        return allList
    }

    /**
     * 选择默认音色：优先已下载的离线音色，否则第一个系统音色
     */
    private fun selectDefaultTimbre(timbres: List<TimbreBean>, key: String, activity: AudioBookActivity) {
        // Prefers the first downloaded SHERPA voice, then the first SYSTEM voice; with neither,
        // nothing is selected and the manager's voice stays empty.
        val downloadedTimbre: TimbreBean? = timbres.find { it.getEngineType() == TTSEngineType.SHERPA && it.isDownloaded() }
        if (downloadedTimbre == null) {
            val systemTimbre = timbres.find { it.getEngineType() == TTSEngineType.SYSTEM }
            if (systemTimbre != null) {
                Logger.w(LOG_TAG, "没有找到已下载的音色，使用系统音色的第一个音色")
                applyTimbre(key, activity, systemTimbre)
            }
            return
        }
        applyTimbre(key, activity, downloadedTimbre)
    }

    /**
     * 保存音色设置
     */
    private fun applyTimbre(key: String, activity: AudioBookActivity, timbre: TimbreBean) {
        // Stores the chosen timbre as JSON under the per-language key, so the next load restores
        // it, records it as used and sets it on the manager.
        timbre.setSelected(true)
        PrefsManager.put(key, JsonUtils.toJson(timbre))
        activity.saveRecentVoiceId(timbre.getTimbreId())
        activity.audioBookManager.voiceId = timbre.getTimbreId() ?: ""
        activity.audioBookManager.setEngineType(timbre.getEngineType() ?: TTSEngineType.SYSTEM)
    }

    /**
     * 保存音色设置
     */
    private fun saveVoicePrefs(timbre: TimbreBean, languageCode: String) {
        // The old display name is copied to the previous-name key before the new name overwrites
        // the current one; the order of these writes matters.
        val voiceKey = "current_select_voice_$languageCode"
        val currentVoiceKeyName = "current_voice_name_$languageCode"

        // 1) 保存上一个音色名称
        PrefsManager.put("previous_voice_name_$languageCode", PrefsManager.getString(currentVoiceKeyName))
        // 2) 保存当前选中的音色 JSON
        PrefsManager.put(voiceKey, JsonUtils.toJson(timbre))

        // 3) 保存当前音色显示名称
        val displayName = timbre.getTimbreName() ?: ""
        PrefsManager.put(currentVoiceKeyName, displayName)
    }

    /**
     * 打开系统TTS设置页面
     */
    private fun openTtsSettings() {
        // The flag is raised before starting the settings screen and stays raised if starting
        // fails, so the next onResume reloads voices either way.
        returningFromTtsSettings = true

        try {
            val intent = Intent()
            intent.setAction("com.android.settings.TTS_SETTINGS")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            Logger.i(LOG_TAG, "成功启动TTS设置页面")
        } catch (e: Exception) {
            Logger.w(LOG_TAG, "尝试启动TTS设置页面失败，error: ${e.message}")
        }
    }

    /**
     * 检查离线下载书籍时间限制
     *
     * 离线下载书籍当前时间不在有效期内时，显示时间限制弹窗
     *
     * @return 是否显示了时间限制弹窗
     */
    private fun checkOfflineTimeLimit(): Boolean {
        // Skipped for guests, users not logged in, an empty SKU, books not stored, books without
        // offline download and when there is no user; any exception is logged and counts as no
        // limit.
        try {
            if (UserSession.isGuest()) {
                return false
            }
            if (!UserSession.isLogin()) {
                return false
            }
            if (skuId.isEmpty()) {
                return false
            }
            val book = BookDataSource.getInstance().findBookBySkuId(skuId)
            if (book == null || !book.hasOfflineDownload()) {
                return false
            }

            val userBean = UserManager.getInstance().getUser() ?: return false
            val serverTime = userBean.getServerTime()
            val expireTime = userBean.getUnlimitedExpireTime()
            val currentTime = System.currentTimeMillis()

            // 当前时间在服务器时间之前或过期时间之后
            if (serverTime > 0 && expireTime > 0 && (currentTime < serverTime || currentTime > expireTime)) {
                // Example: serverTime 1000, expireTime 5000 and current time 6000 show the dialog;
                // a current time of 3000 does not; a serverTime or expireTime of 0 or less skips
                // the check.
                showTimeLimitDialog()
                return true
            }
        } catch (e: Exception) {
            Logger.e("book_activity", "检查离线下载时间限制失败", e)
        }
        return false
    }

    /**
     * 时间限制弹窗是否正在显示
     */
    private fun isTimeLimitShowing(): Boolean = timeLimitShowing

    /**
     * 上报设置变更
     */
    private fun reportSettingChanges() {
        // With no changes only the starting values are dropped; otherwise the names are sent in
        // order of first change, for example ["速度", "音色"], and both the set and starting values
        // are reset.
        if (changedSettings.isEmpty()) {
            initialSettings = null
            return
        }
        val readSettingList = changedSettings.map { it.trackName }
        BDBehaviorUtils.audioReadSettingChange(
            ReadSettingChangeBehavior(readSettingList)
        )
        changedSettings.clear()
        initialSettings = null
    }

    private fun applyBottomMargin() {
        // With a navigation bar the margin is its height plus 20 dp; without one, or when anything
        // throws, 60 dp. Example: a 126 px bar and dp2px(20f) of 60 px give 186 px.
        try {
            val bottomHeight = SystemBarHelper.getNavigationBarHeight(this)
            val layoutParams = binding.clVoiceTone.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                val calculatedBottomMargin = if (bottomHeight > 0) {
                    // 导航栏高度 + 20dp 间距
                    ConvertUtils.dp2px(20f) + bottomHeight
                } else {
                    ConvertUtils.dp2px(60f)
                }
                layoutParams.bottomMargin = calculatedBottomMargin
                binding.clVoiceTone.layoutParams = layoutParams
                Logger.i(LOG_TAG, "设置cl_voice_tone底部边距(Android 15兼容): 导航栏高度=${bottomHeight}px, 最终边距=${calculatedBottomMargin}px")
            } else {
                Logger.w(LOG_TAG, "无法获取cl_voice_tone的LayoutParams")
            }
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "设置cl_voice_tone底部边距时发生错误: ${e.message}")
            // 出错时使用默认值 60dp
            val layoutParams = binding.clVoiceTone.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.bottomMargin = ConvertUtils.dp2px(60f)
                binding.clVoiceTone.layoutParams = layoutParams
                Logger.i(LOG_TAG, "使用默认底部边距: ${ConvertUtils.dp2px(60f)}px")
            }
        }
    }

    // ---- calls of the state collectors and the voice-list steps ----

    fun getSkuId(): String = skuId

    fun getBookId(): String = bookId

    /**
     * onListenStart and switchToNewBook expose the same two steps that loadVoiceListAsync runs
     * after the voice list is stored.
     */
    fun onListenStart() = startListening()

    fun switchToNewBook(reloadOTC: Boolean) = startPlayback(reloadOTC = reloadOTC)

    fun onManagerEvent(state: AudioDataState) = handleManagerEvent(state)

    fun onUiStateUpdate(state: NetworkState) = handleStateUpdate(state)

    /**
     * Loading and prepared both disable the button and start rotation; isPlaying alone sets the
     * selected flag.
     */
    fun onPlayerEvent(state: AudioBookState) =
        updatePlayButton(isLoading = state.isLoadingOrPrepared(), isPlaying = state.isPlaying(), enable = !state.isLoadingOrPrepared())

    fun onVoiceNameRefresh(language: String) = updateVoiceName(language)

    fun onTimbreListLoaded(timbres: List<TimbreBean>) = checkVoicePopup(timbres)

    fun onVoiceDialogRequested() = showVoiceDialog()

    fun onPopupHide() = hideVoicePopup()

    /**
     * Both delegate to setLoading with a fixed flag.
     */
    private fun showLoading() = setLoading(true)

    private fun hideLoading() = setLoading(false)

    /**
     * Every close of this page, including the back button, plays the stay and exit transitions.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.stay_animation,
            R.anim.exit_animation
        )
    }

    /**
     * 设置变更类型枚举
     */
    enum class AudioSettingChange(val trackName: String) {
        /**
         * trackName is the value sent in the settings-change report.
         */
        PLAYBACK_VOICE("音色"),
        PLAYBACK_SPEED("速度"),
    }

    /**
     * 初始设置数据类
     */
    data class InitialAudioSettings(
        val playbackVoice: String?,
        val playbackSpeed: Float,
    )

    /**
     * spKey is the preference flag read by checkVoicePopup and written by hideVoicePopup, so each
     * hint appears until its popup has been hidden once.
     */
    enum class VoiceTonePopupType(val messageResId: Int, val spKey: String) {
        /** 试听提示 */
        TRY_HINT(
            R.string.sound_try_hint,
            "is_show_voice_tone_dialog"
        ),

        /** 下载完成提示 */
        DOWNLOAD_COMPLETED(
            R.string.sound_download_completed_hint,
            "is_show_voice_tone_downloaded_dialog"
        )
    }

    companion object {
        /**
         * Extra key shared by start, which writes the bundle JSON, and parseIntent, which reads
         * it.
         */
        const val DETAIL_BUNDLE_EXTRA = "detail_bundle"
        const val LOG_TAG = "AudioBookActivityTag"

        /** 强制停止听书服务，失败时结束进程 */
        fun forceStopService(context: Context) {
            // startService can throw, for example IllegalStateException when the app may not start
            // services from the background; in that case the whole process is killed instead.
            try {
                val intent = Intent(context, AudioBookService::class.java)
                intent.setAction("com.brirevik.audio.FORCE_STOP")
                context.startService(intent)
            } catch (e: Exception) {
                Process.killProcess(Process.myPid())
            }
        }

        @JvmStatic
        fun start(context: Context, audioBookBundle: AudioBookBundle) {
            // A running short-audio player has its service stopped and its activity finished
            // before this page starts, so only one player page is active. The enter transition is
            // applied only when the context is an Activity.
            val shortAudioActivity = ActivityStack.getInstance().getShortAudioBookActivity()
            if (shortAudioActivity != null) {
                Logger.i("AudioBookActivity", "检测到短篇听书播放器正在运行，关闭它")
                ShortAudioServiceLauncher.stop(shortAudioActivity)
                shortAudioActivity.finish()
            }
            val intent = Intent(context, AudioBookActivity::class.java)
            intent.putExtra(DETAIL_BUNDLE_EXTRA, JsonUtils.toJson2(audioBookBundle))
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.enter_animation,
                    R.anim.stay_animation
                )
            }
        }

    }
}
