package com.brirevik.android.app.ui.page.book

import android.content.SharedPreferences
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import bookreader.ChapterSource
import bookreader.PageFlipListener
import app.theme.ReaderTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject
import z9.BookSettingChangedListener
import z9.BookTouchListener
import z9.IBookActivity
import z9.PageStateListener
import z9.ReaderCallbacks
import z9.ResultCallback

@AndroidEntryPoint
class BookActivity : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(), ReaderCallbacks,
    PageFlipListener, ChapterSource, BookViewListener, IBookActivity, PageStateListener,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        const val LEVEL_SOURCE = "levelSource"
        const val ONE_SECOND_MILLIS = 1000L
        const val BOOK_SKU_ID = "bookSkuId"
        const val ORIGIN_CHAPTER_NUMBER = "originChapterNumber"
        const val DEEP_LINK = "deepLink"
    }

    var verticalMode = false
    var dirty = false
    var lastResumeTime = 0L
    var bookContainer: View? = null
    var firstLoad = false

    @Inject
    lateinit var behaviorManager2: BehaviorLocalManager
    var bookSkuId: String? = null
    var chapterIndex = 0
    var pageIndex = 0

    fun setBottomBarVisible(b: Boolean) {
        // Passing true hides the bottom advert and, in vertical mode, removes the 50dp bottom
        // padding; false shows it and reserves 50dp.
        val visibility = if (b) View.GONE else View.VISIBLE
        binding.bottomAdvert.visibility = visibility
        if (verticalMode) {
            binding.readerVerticalView.setBackgroundColor(ReaderTheme.currentTheme.backgroundColor)
            binding.readerVerticalView.setPadding(0, 0, 0, ConvertUtils.dpToPx(if (b) 0f else 50f))
        }
    }

    override fun loadToc(b: Boolean, dataCache: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        // Held in a Ref so the callback sees the value from the moment of the call, when chapters
        // were still missing.
        val changeSource = Ref.BooleanRef().apply {
            element = bookManager.chapters == null
        }
        // 超过十五秒重新加载
        if ((bookManager.chapters == null && abs(currentTimeMillis - lastResumeTime) > 15000L) || dataCache) {
            // Shared with the callback and the onToc lambda, so a readability mismatch found later
            // can clear it.
            val deeplinkEnd = Ref.BooleanRef().apply {
                element = bookManager.isChapterAvailable(bookSkuId ?: "", chapterIndex)
            }
            // bookSkuId must be non-null here, because !! throws otherwise.
            val canRead = bookManager.findChapterInDb(bookSkuId!!, chapterIndex)?.canRead() ?: false
            // Stamped before the load starts, so a second call within 15 s with dataCache false is
            // skipped.
            lastResumeTime = currentTimeMillis
            dirManager.loadToc(lifecycleScope, bookSkuId, chapterIndex,
                forceRefresh = dataCache, result3 = object : ResultCallback<TOCListModel> {
                    override fun onResult(model: TOCListModel?, success: Boolean, isFinal: Boolean) {
                        dismissLoading()

                        val needRetry = success || changeSource.element
                        // Any exception is swallowed, for example an index outside the chapter
                        // list. deeplinkEnd then keeps its value.
                        runCatching {
                            val canDeep = bookManager.findChapterInDb(bookSkuId3!!, bookManager.currentChapterNumber())?.canRead()
                                ?:false
                            val canFine = model?.chapters?.let {
                                // 根据目录判断当前章节是否需要购买
                                it[chapterNumber2 - 1]?.canRead()
                            } ?: false
                            // When the stored record and the fresh TOC disagree on readability,
                            // deeplinkEnd is cleared before onTocModelUpdated reads it.
                            if(canDeep != canFine) {
                                deeplinkEnd.element = false
                            }
                        }
                        viewModel.showPlaceholder()
                        onTocModelUpdated(model, success, b, deeplinkEnd.element, isFinal)
                        if (!isPageTurnMode() && !bookManager.canReadCurrent()) binding.readerView.refreshPage()
                        viewModel.openBook(bookSkuId3, chapterNumber2)
                        if(needRetry) {
                            viewModel.showRetryState()
                        }
                        // Downloaded-chapter state is refreshed only on the final result and only
                        // once the deep link is handled.
                        if (isFinal && Initializer.isDeepLinkHandled) {
                            offlineDownloadViewModel.loadDownloadedChapters(bookSkuId3)
                            offlineDownloadViewModel.updateDownloadStatus(bookSkuId3)
                        }
                    }
                },
                onToc = { readDir -> onTocLoaded(deeplinkEnd, canRead, readDir) },
                onReady = { onChapterReady() },
                onFinished = { onBookLoadFinished() }
            ) {
                loadChapterContent()
            }
        }
    }

    override fun initData() {
        viewModel.setDirManager(dirManager)
        viewModel.refreshBook()

        // A second refresh runs 15000 ms after start. lifecycleScope cancels it if the activity is
        // destroyed first.
        lifecycleScope.launch {
            delay(15000)
            viewModel.refreshBook()
            this@BookActivity.sceneViewModel.reload()
        }
        viewModel.state3.observe(this) { handleReaderAction(it) }
        LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).observe(this) { initialized ->
            onRewardStateChanged(initialized)
        }
        LiveEventBus.get("rechargePageClose", Int::class.java)
            .observe(this) { earn -> handleRechargeEvent(earn) }

        lifecycleScope.launch {
            MyApp.instance.cacheSyncViewModel.chapterCacheFlow.collect { handleChapterCache(it) }
        }

        lifecycleScope.launch {
            MyApp.instance.cacheSyncViewModel.chapterDirFlow.collect { handleChapterDir(it) }
        }

        viewModel.chapterData.observe(this) { onChapterEvent(it) }

        viewModel.state.observe(this) { handleUiEvent(it) }
        chapterPriceManager.priceData.observe(this) { onChapterPriceUpdated(it) }
        this.viewModel.unlockParams.observe(this) { handleReaderEvent(it) }
        bindManagers()

        // restoreBookFromCache runs once, just before the first draw, when the decor view has been
        // laid out.
        OneShotPreDrawListener.add(window.decorView) {
            restoreBookFromCache()
        }

        FloatRechargeManager.setVisible(true)
        FloatAudioManager.setFloatAlpha(true)

        lifecycleScope.launch {
            MyApp.instance.bookCommentViewModel.commentFlow.collect { handleComment(it) }
        }
        lifecycleScope.launch {
            MyApp.instance.bookCommentViewModel.commentListFlow.collect { handleCommentList(it) }
        }

        lifecycleScope.launch {
            this@BookActivity.offlineDownloadViewModel.viewState.collect { handleViewState(it) }
        }

        MyApp.instance.myAppViewModel.getReachPopList()

        initChapterUpdateListener()
    }
}
