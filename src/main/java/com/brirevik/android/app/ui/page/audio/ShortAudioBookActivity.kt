/*
 * Hosts the short-story listening screen: it reads an AudioBookBundle from its intent, fills the
 * title views and hands the book to the injected ShortAudioManager, which loads and plays it. Four
 * coroutines collect the shared view model's book and network flows, the manager's data events and
 * the player's progress, and update the buttons, seek bar and chapter title. User commands go to
 * the service through ShortAudioServiceLauncher. Switching books resets the page's fields and goes
 * back through loadBookData. When the page is destroyed while audio still plays, the floating
 * player is shown again.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.room.repository.BookDataSource
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.model.TimbreBean
import com.brirevik.android.app.databinding.ActivityAudioBookBinding
import com.brirevik.android.app.ui.page.audio.dialog.AudioUnlockDialog
import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioDirDialog
import com.brirevik.android.app.ui.page.audio.dialog.ShortAudioRecommendDialog
import com.brirevik.android.app.ui.page.audio.dialog.SpeedBottomSheetDialog
import com.brirevik.android.app.ui.page.audio.dialog.VoiceToneBottomSheetDialog
import com.brirevik.android.app.ui.page.audio.manager.AudioDataState
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.widget.CustomAudioSeekBar
import com.example.yj_tts_sdk.model.TTSEngineType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import javax.inject.Inject

/**
 * 短篇听书播放页：读完一本接着下一本，可以从推荐和作者作品里切书。
 * Playback runs in ShortAudioService, driven through ShortAudioServiceLauncher; this page shows
 * its state and sends the user's commands.
 */
@AndroidEntryPoint
class ShortAudioBookActivity : Hilt_ShortAudioBookActivity<ActivityAudioBookBinding, ShortAudioViewModel>() {

    companion object {
        const val LOG_TAG = "ShortAudioBookActivityTag"
        /**
         * Intent extra key whose value is the bundle as a JSON string; parseIntent reads it back
         * with JsonUtils.fromJson.
         */
        const val DETAIL_BUNDLE_EXTRA = "detail_bundle"

        @JvmStatic
        fun start(context: Context, bundle: AudioBookBundle) {
            val intent = Intent(context, ShortAudioBookActivity::class.java)
            intent.putExtra(DETAIL_BUNDLE_EXTRA, JsonUtils.toJson2(bundle))
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity, such as a service or the application.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Built on first access under a lock, so every later access gets the same inflated binding.
     */
    override val binding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityAudioBookBinding.inflate(layoutInflater)
    }

    /** Taken from the application object, shared with ShortAudioService. */
    override val viewModel: ShortAudioViewModel = MyApp.getInstance().getShortAudioViewModel()

    @Inject
    lateinit var shortAudioManager: ShortAudioManager

    /**
     * bookId is the key for the local book table and the reader, while bookSkuId2 is the key the
     * manager and the service use.
     */
    var bookId: String = ""
    /** The sku of the book this page shows. */
    var bookSkuId2: String = ""
    private var bookName: String = ""
    private var authorName: String = ""
    private var coverUrl: String = ""
    private var languageCode: String = ""
    /**
     * Starts from the bundle, follows the positive chapter numbers that onPlayerEvent reports, and
     * goes back to 1 on a book switch; openReader opens the reader at this chapter.
     */
    private var chapterNumber = 1
    private var playbackSpeed = 1.0f
    /**
     * seeking is true while the user drags the bar, so player progress does not pull the thumb
     * back; seekProgress holds the dragged fraction, 0..1.
     */
    private var seeking = false
    private var seekProgress = 0.0
    private var unlockDialog: AudioUnlockDialog? = null
    private var voiceToneDialog: VoiceToneBottomSheetDialog? = null
    private var timbres: List<TimbreBean> = emptyList()

    /**
     * When the extra is missing or cannot be parsed, every string field becomes empty and the
     * chapter becomes 1; the language code comes from the local book record and is empty when
     * bookId is not stored.
     */
    private fun parseIntent() {
        val json = intent?.getStringExtra(DETAIL_BUNDLE_EXTRA)
        val bundle: AudioBookBundle? = JsonUtils.fromJson(json, AudioBookBundle::class.java)
        bookId = bundle?.getBookId() ?: ""
        bookSkuId2 = bundle?.getSkuId() ?: ""
        bookName = bundle?.getTitle() ?: ""
        authorName = bundle?.getAuthorName() ?: ""
        coverUrl = bundle?.getCoverUrl() ?: ""
        chapterNumber = bundle?.getChapterNumber() ?: 1
        languageCode = BookDataSource.getInstance().findBookById(bookId)?.languageCode ?: ""
        Logger.log(LOG_TAG, "parseIntent: bookId=$bookId, skuId=$bookSkuId2, chapter=$chapterNumber")
    }

    override fun initView() {
        binding.imgBack.setOnClickListener { finish() }
        binding.imgPlayPause.setOnClickListener { onPlayPauseClick() }
        binding.imgPrevious.setOnClickListener { ShortAudioServiceLauncher.playPrevious(this) }
        binding.imgNext.setOnClickListener { ShortAudioServiceLauncher.playNext(this) }
        binding.imgRewind.setOnClickListener { ShortAudioServiceLauncher.rewind(this) }
        binding.imgFastForward.setOnClickListener { ShortAudioServiceLauncher.fastForward(this) }
        binding.clSpeed.setOnClickListener { showSpeedDialog() }
        binding.clVoiceTone.setOnClickListener { showVoiceDialogOf() }
        binding.tvContent.setOnClickListener { showDirDialog(0) }
        binding.tvAdd.setOnClickListener { addToShelf() }
        binding.clDetail.setOnClickListener { openReader() }
        binding.customSeekbar.setSeekBarListener(object : CustomAudioSeekBar.SeekBarListener {
            override fun onProgressUpdated(progress: Int) {
                // The bar runs 0..10000; 2500 is a quarter of the chapter.
                seeking = true
                seekProgress = progress / 10000.0
            }

            // seeking is cleared first so the next progress update moves the bar again.
            override fun onTrackingStopped() {
                seeking = false
                // The view model gets the new fraction first, then the service is told to start
                // playback from that same fraction.
                viewModel.dispatch(PlayerAction.UpdateProgress(seekProgress))
                ShortAudioServiceLauncher.initPlayback(this@ShortAudioBookActivity, seekProgress)
            }
        })
    }

    /**
     * parseIntent runs first because the title views, the voice list and loadBookData all read the
     * fields it fills. The floating player is hidden while this page is open, and onDestroy shows
     * it again.
     */
    override fun loadData() {
        parseIntent()
        updateBookViews()
        FloatAudioManager.hide()
        // Each collector runs in lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch { viewModel.audioBookStateFlow.collect(ShortAudioUiStateCollector(this@ShortAudioBookActivity)) }
        lifecycleScope.launch { viewModel.mutableNetworkState.collect(ShortAudioNetworkStateCollector(this@ShortAudioBookActivity)) }
        lifecycleScope.launch { shortAudioManager.uiStateFlow.collect(ShortAudioDataStateCollector(this@ShortAudioBookActivity)) }
        lifecycleScope.launch { viewModel.playbackStateFlow().collect { onPlayerProgress(it) } }
        // The voices load first; the branch chosen in loadVoices then loads the book with
        // reloadOTC passed through.
        loadVoices(reloadOTC = true)
    }

    /** Voices of the book's language, then the book itself. */
    private fun loadVoices(reloadOTC: Boolean) {
        lifecycleScope.launch {
            // The engine's voice list is read on the IO dispatcher; the branch below runs back on
            // the main thread.
            val voices = withContext(Dispatchers.IO) { loadTimbres(languageCode) }
            if (voices.isEmpty()) loadVoiceListAsyncEmpty(reloadOTC) else loadVoiceListAsync(voices, languageCode, reloadOTC)
        }
    }

    private fun loadTimbres(language: String): List<TimbreBean> {
        // "zh-tw" looks up the "zh" voices; every other code, the empty one included, is passed on
        // unchanged.
        val local = if (language == "zh-tw") "zh" else language
        return shortAudioManager.audioPlayer.getVoices(local).map { voice ->
            TimbreBean().apply {
                setTimbreId(voice.id)
                setTimbreName(voice.id)
                languageCode = voice.language
                engineType = voice.engineType
                // A system voice needs no download; an offline voice counts as downloaded once it
                // has a model directory.
                setDownloaded(voice.engineType == TTSEngineType.SYSTEM || voice.modelDir.isNotEmpty())
            }
        }
    }

    // ---- called by the loading steps and collectors ----

    fun onVoiceNameChanged(language: String) {
        // Without a chosen voice, the label shows the language code instead.
        binding.tvVoiceTone.text = shortAudioManager.currentTimbre?.getTimbreName() ?: language
    }

    fun onVoiceListLoaded(voices: List<TimbreBean>) {
        timbres = voices
        // An existing choice is kept. Otherwise the first system or downloaded voice is taken, and
        // if no voice qualifies the choice stays null.
        if (shortAudioManager.currentTimbre == null) {
            voices.firstOrNull { it.engineType == TTSEngineType.SYSTEM || it.isDownloaded }?.let {
                shortAudioManager.currentTimbre = it
            }
        }
    }

    fun onPopupCloseRequested() {
        voiceToneDialog?.dismiss()
    }

    fun verifyNetwork() {
        // This only sets the hint; the chapter text is not reset here when the network is back.
        if (!com.brirevik.android.app.common.util.NetworkUtils2.isNetworkAvailable(this)) {
            binding.tvChapter.text = getString(com.brirevik.android.app.R.string.network_error_hint)
        }
    }

    /** Starts the book of this page in the service. */
    fun loadBookData(reloadOTC: Boolean) {
        // Without a sku there is nothing to load.
        if (bookSkuId2.isEmpty()) return
        shortAudioManager.bookId = bookId
        // switchBook loads the new book's contents itself (loadOTC); a second load played it twice.
        if (!shortAudioManager.isCurrentBook(bookSkuId2)) shortAudioManager.switchBook(bookSkuId2, forceReload = reloadOTC)
        else shortAudioManager.loadOTC(showLoading = true, reloadOTC = reloadOTC)
        // The recommended stories: the contents list them and playback moves on through them.
        if (!shortAudioManager.hasRecommendedBooks()) MyApp.getInstance().shortAudioSceneViewModel.loadSceneBooks()
    }

    fun refreshData() {
        updateBookViews()
        // The notification is refreshed too, so it shows the same book as the page.
        ShortAudioServiceLauncher.updateNotification(this)
    }

    fun onPlayerEvent(state: AudioDataState) {
        // Only "recharge" and "play" change the dialogs or buttons; any other data state only
        // updates the chapter and title below.
        when (state.dataState) {
            "recharge" -> showUnlockDialog()
            "play" -> updatePlayButtonOf(enabled = true, playing = true, preparing = false)
        }
        // A chapter number of 0 or less leaves the stored chapter as it is.
        if (state.chapterNumber > 0) chapterNumber = state.chapterNumber
        binding.tvChapter.text = state.currentChapter?.title ?: bookName
    }

    fun onPlaybackState(state: NetworkState) {
        setLoading(state.isLoading)
        if (state.needUnlock) showUnlockDialog()
    }

    fun onPlaybackUpdate(state: AudioBookState) {
        updatePlayButtonOf(enabled = true, playing = state.isPlaying(), preparing = state.isLoadingOrPrepared())
    }

    private fun onPlayerProgress(state: PlaybackState) {
        // The 0..1 fraction is scaled to the bar's 0..10000 range: 0.25 becomes 2500. The bar is
        // not moved while the user drags it.
        if (!seeking) binding.customSeekbar.setCustomProgress((state.getProgress() * 10000).toInt())
        // The button is disabled while a chapter loads, so no play or pause is sent during
        // loading.
        updatePlayButtonOf(enabled = !state.isLoading(), playing = state.isPlaying(), preparing = state.isLoading())
    }

    fun updatePlayButtonOf(enabled: Boolean, playing: Boolean, preparing: Boolean) {
        binding.imgPlayPause.isEnabled = enabled
        binding.imgPlayPause.isSelected = playing
        setLoading(preparing)
    }

    // ---- switching books ----

    fun findBookInfo(bookSkuId: String): BookstoreBookBean {
        // The contents-list books are searched before the author's books and the first sku match
        // wins; with no match, a bean that holds only the sku is returned.
        val all = (shortAudioManager.shortDirBook?.data ?: emptyList()) + (shortAudioManager.authorBook?.data ?: emptyList())
        return all.firstOrNull { it.bookSkuId == bookSkuId } ?: BookstoreBookBean().apply { this.bookSkuId = bookSkuId }
    }

    /**
     * A field stays as it was when bookInfo lacks that value; the chapter starts again at 1 and
     * loadBookData forces the contents to reload.
     */
    suspend fun reloadBookDataForSwitch(bookSkuId: String, bookInfo: BookstoreBookBean?) {
        bookSkuId2 = bookSkuId
        bookId = bookInfo?.bookId ?: bookId
        bookName = bookInfo?.title ?: bookName
        coverUrl = bookInfo?.cover ?: coverUrl
        chapterNumber = 1
        updateBookViews()
        loadBookData(reloadOTC = true)
    }

    fun switchBook(bookSkuId: String) {
        // The current sku is read before the coroutine starts, so performSwitchBook gets the book
        // that was playing when the user chose a new one.
        val current = shortAudioManager.bookSkuId
        lifecycleScope.launch { performSwitchBook(current, bookSkuId, findBookInfo(bookSkuId)) }
    }

    /** A switch asked by the notification (next or previous book), with how it came about. */
    fun switchBook(
        targetBookSkuId: String,
        nextBookInfo: BookstoreBookBean?,
        isAutoSkip: Boolean,
        isSwipeNext: Boolean,
        autoPlayComplete: Boolean = false,
    ) {
        Logger.log(LOG_TAG, "switchBook: $targetBookSkuId autoSkip=$isAutoSkip next=$isSwipeNext complete=$autoPlayComplete")
        // The flags are only logged; this switch takes the same path as any other.
        openBook(targetBookSkuId, nextBookInfo)
    }

    fun openBook(bookSkuId: String, book: BookstoreBookBean?) {
        val current = shortAudioManager.bookSkuId
        // A bean passed in is used as it is; only a null bean is looked up in the loaded lists.
        lifecycleScope.launch { performSwitchBook(current, bookSkuId, book ?: findBookInfo(bookSkuId)) }
    }

    fun switchToBookAndClearRecommend(bookSkuId: String, book: BookstoreBookBean?) {
        // The manager's ordered books are cleared before the switch starts.
        shortAudioManager.clearOrderedBooks()
        openBook(bookSkuId, book)
    }

    fun isUnlockDialogShowing(): Boolean = unlockDialog?.isShowing == true

    // ---- dialogs ----

    private fun onPlayPauseClick() {
        // Pause when playing, resume when this page's book is loaded, and otherwise load this
        // page's book from the start.
        if (shortAudioManager.isPlaying()) {
            ShortAudioServiceLauncher.pause(this, true)
        } else if (shortAudioManager.isCurrentBook(bookSkuId2)) {
            ShortAudioServiceLauncher.resume(this, true)
        } else {
            loadBookData(reloadOTC = true)
        }
    }

    fun showVoiceDialogOf() {
        // Only one voice dialog exists at a time; onDismissCallback sets the field back to null so
        // the dialog can be opened again.
        if (isFinishing || voiceToneDialog != null) return
        val system = timbres.filter { it.engineType == TTSEngineType.SYSTEM }
        val offline = timbres.filter { it.engineType != TTSEngineType.SYSTEM }
        // The dialog gets the offline voices and the system voices as separate lists, plus the
        // current voice id so it can mark it.
        voiceToneDialog = VoiceToneBottomSheetDialog(
            this,
            shortAudioManager.isPlaying(),
            offline,
            system,
            shortAudioManager.currentTimbre?.getTimbreId(),
            onVoiceToneSelected = { timbre ->
                shortAudioManager.currentTimbre = timbre
                onVoiceNameChanged(languageCode)
                ShortAudioServiceLauncher.initPlayback(this, shortAudioManager.playbackPosition)
            },
            onDismissCallback = { voiceToneDialog = null },
        )
        voiceToneDialog?.show()
    }

    private fun showSpeedDialog() {
        // The chosen speed is kept in playbackSpeed, so the next dialog opens with it and
        // updateBookViews shows it.
        SpeedBottomSheetDialog(this, playbackSpeed) { speed ->
            playbackSpeed = speed
            binding.tvSpeed.text = "${speed}x"
            ShortAudioServiceLauncher.setPlaybackSpeed(this, speed)
        }.show()
    }

    private fun showDirDialog(tab: Int) {
        // Tab 0 is the tab that opens from the contents text; picking a book in the dialog
        // switches to it.
        ShortAudioDirDialog(this, tab) { bookSkuId -> switchBook(bookSkuId) }.show()
    }

    fun showRecommendDialog() {
        ShortAudioRecommendDialog(this) { bookSkuId -> switchBook(bookSkuId) }.show()
    }

    private fun showUnlockDialog() {
        // Prevents a second unlock dialog on top of one already showing, or any dialog once the
        // activity is finishing.
        if (isFinishing || isUnlockDialogShowing()) return
        unlockDialog = AudioUnlockDialog(this).also { it.show() }
    }

    private fun addToShelf() {
        lifecycleScope.launch {
            // When the manager holds no book, the tap does nothing; the button is disabled only
            // after addToShelf returns.
            val book = shortAudioManager.book ?: return@launch
            shortAudioManager.addToShelf(book)
            binding.tvAdd.isEnabled = false
        }
    }

    private fun openReader() {
        ShortActivity.start(this, bookId, bookSkuId2, chapterNumber, fromShortAudio = true)
    }

    private fun updateBookViews() {
        binding.tvTitle.text = bookName
        binding.tvAuthor.text = authorName
        binding.tvSpeed.text = "${playbackSpeed}x"
    }

    override fun onDestroy() {
        // The dialogs are dismissed before super.onDestroy so none stays attached to the destroyed
        // window.
        unlockDialog?.dismiss()
        voiceToneDialog?.dismiss()
        super.onDestroy()
        // Together with the hide call in loadData, audio that is still playing stays controllable
        // from the floating player.
        if (shortAudioManager.isPlaying()) FloatAudioManager.show()
    }
}
