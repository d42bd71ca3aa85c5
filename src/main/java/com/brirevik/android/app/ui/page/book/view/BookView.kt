/*
 * Hosts the book page carousel and the three page layers inflated with it, and links the injected
 * adapter and BookManager to a MotionLayout transition listener. That listener passes slide start,
 * progress and completion to mPageSlideListener as PageProgress values read from the manager.
 * Setup runs once, through initIfNeeded, initAndRefresh or refreshOrInit, and sets the initialized
 * flag; the flip, swipe and refresh entry points check that flag first. updateChapterButtons works
 * out from the chapter number and current page which swipe directions the carousel allows. An
 * optional SimulationTransformation gets page bitmaps captured from the adapter's views, and
 * forwardToPage feeds it touch-driven progress.
 */
package com.brirevik.android.app.ui.page.book.view

import com.brirevik.android.app.ui.page.book.BookActivity
import app.theme.ReaderTheme
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import bookreader.BookViewAdapter
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.BitmapUtils
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.ViewUtils
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.LayoutBookViewBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.anim.SimulationTransformation
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.scene.ChapterEndActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import logging.Logger
import app.ads.PageProgress
import app.reader.config.ReaderSettings
import readerview.ReaderViewListener
import readerview.SizeChangeListener
import app.book.advert.ReaderPaint
import app.toast.ToastUtils

@AndroidEntryPoint
class BookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_BookView(context, attrs, defStyleAttr), ReaderViewListener {

    @Inject
    lateinit var adapter: BookViewAdapter

    @Inject
    lateinit var manger: BookManager

    private lateinit var binding: LayoutBookViewBinding
    /**
     * Both stay -1 until setupTransitionLayout reads them from the carousel. Until then
     * isNextState and isPrevState match only a state id of -1.
     */
    var nextStateId = -1
    var prevStateId = -1
    /**
     * Stays null until onAttachedToWindow finds a ViewModelStoreOwner. Every use is a null-safe
     * call, so before that the view-model callbacks do nothing.
     */
    private var viewModel: BookViewModel? = null
    /**
     * Changed only by setupTransitionLayout and setInit. While false, the flip, swipe, reload and
     * animate-finished methods return at once.
     */
    private var initialized: Boolean = false

    /**
     * Null until ensureTransformation runs. forwardToPage then drops touches, unless the current
     * page is readable.
     */
    var transformation: SimulationTransformation? = null
    var onSizeChangeListener: SizeChangeListener? = null
    var mPageSlideListener: ChapterSource? = null

    var crtPageNumber: Int = 0
    /**
     * onAnimateFinished removes this runnable before posting it again, so at most one delayed
     * bitmap rebuild is pending at a time.
     */
    val create3DPageRunnable = Runnable { setTransformation() }

    init {
        // Passing this as the parent attaches the inflated carousel and page layers directly to
        // this view.
        binding = LayoutBookViewBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * The layers are reset and the scene is loaded before the adapter is set. The carousel's state
     * ids are read only after the adapter is attached. initialized turns true only at the end,
     * after the listener and the swipe state are in place.
     */
    private fun setupTransitionLayout() {
        clearLayers()
        loadLayoutForMode()
        resumeLayers()

        val carousel = binding.carousel
        carousel.setAdapter(adapter)
        nextStateId = carousel.getNextState()
        prevStateId = carousel.getPrevState()

        setTransitionListener(object : MotionLayout.TransitionListener {
            // The requests are taken once, when the transition starts. Progress and completion
            // then report the same PageProgress objects for the whole transition, and all three
            // are cleared when it completes.
            private var current: PageProgress? = null
            private var prev: PageProgress? = null
            private var next: PageProgress? = null

            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
                Logger.info(TAG, "onTransitionTrigger")
            }

            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                Logger.info(TAG, "transition start -> start id = $startId . end id = $endId ")
                animRunning = true

                current = manger.createCurrentRequest()
                prev = manger.createPreviousRequest()
                next = manger.createNextRequest()
                mPageSlideListener?.onPageSlideStart(current)
            }

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                // Only an endId equal to nextStateId reports the next page as the target. Every
                // other endId reports the previous page.
                if (isNextState(endId)) {
                    mPageSlideListener?.onPageSlide(current, next, progress)
                } else {
                    mPageSlideListener?.onPageSlide(current, prev, progress)
                }
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                Logger.info(TAG, "onTransitionCompleted -> current id = $currentId ")
                animRunning = false

                // Settling on the next or previous state reports that page. Any other state id
                // reports the page the slide started from.
                if (isNextState(currentId)) {
                    mPageSlideListener?.onPageSlideCompleted(next)
                } else if (isPrevState(currentId)) {
                    mPageSlideListener?.onPageSlideCompleted(prev)
                } else {
                    mPageSlideListener?.onPageSlideCompleted(current)
                }

                prev = null
                current = null
                next = null
            }
        })

        // Backward swipes are allowed only when chapterNumber is not 0, and forward swipes are
        // always requested. The carousel is updated only if that differs from its current state.
        if (binding.carousel.isSwipeStateChanged(manger.chapterNumber != 0, true)) {
            binding.carousel.setSwipeEnabled(manger.chapterNumber != 0, true)
        }
        initialized = true
    }

    /**
     * Forwards progress only when both requests are non-null, both pages resolve, and at least one
     * of them has pageIndex 3. In every other case it returns silently. Exceptions are printed and
     * swallowed.
     */
    private fun dispatchTransformationProgress(
        c: PageProgress?, t: PageProgress?, progress: Float
    ) {
        try {
            Logger.debug(TAG, "dispatch trans formation progress: $progress")
            if (c == null || t == null) return
            val fromPage = manger.getPage(c.chapterIndex, c.page)
            val toPage = manger.getPage(t.chapterIndex, t.page)
            if (fromPage == null || toPage == null) return

            if (fromPage.pageIndex != 3 && toPage.pageIndex != 3) {
                return
            }

            mPageSlideListener?.onPageSlide(c, t, progress)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null both for a null view and for any Throwable thrown during capture. The bitmap
     * getters therefore yield null instead of throwing.
     */
    private fun toBitmap(view: View?): Bitmap? {
        if (view == null) return null
        try {
            return BitmapUtils.captureView(view)
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Does nothing unless the current chapter is the last one. With a pending scene book it
     * notifies the split-time manager and opens ChapterEndActivity; otherwise it shows the
     * end-of-book toast.
     */
    private fun handleFlipEnd() {
        if (manger.isCurrentChapterLast()) {
            if (manger.hasPendingSceneBook()) {
                readerActivity?.readingSplitTimeManager?.notifyPullBook()
                ChapterEndActivity.start(readerActivity)
            } else {
                ToastUtils.showToast(MyApp.instance.currentActivity, R.string.reader_flip_end)
            }
        }
    }

    private fun handleFlipFirst() {
        if (manger.isFirstChapter()) {
            ToastUtils.showToast(MyApp.instance.currentActivity, R.string.reader_flip_first)
        }
    }

    /**
     * On a readable page only ACTION_DOWN is handled, by pushing bitmaps without animation; the
     * touch never reaches the transformation. Otherwise the touch drives the
     * SimulationTransformation.
     */
    override fun forwardToPage(event: MotionEvent) {
        if (manger.canReadCurrent()) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    setTransformation(false)
                }
            }
            return
        }

        val flip = transformation ?: return
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // The three requests are captured on each down, so later progress and the final
            // dispatch refer to the pages that were current when the gesture began.
            flip.currentModel = manger.createCurrentRequest()
            flip.prevModel = manger.createPreviousRequest()
            flip.nextModel = manger.createNextRequest()
            flip.nextModel?.let {
                val nextPage = manger.getPage(it.chapterIndex, it.page)
                // When the next page has pageIndex 3, bitmaps are first pushed without animation.
                // The animated push that follows happens only if flip.isFirstDown.
                if (nextPage != null && nextPage.pageIndex == 3) {
                    setTransformation(false)
                }
            }
            setTransformation(true)
        }
        if (flip.isScrollingNow()) {
            // Progress is rawX divided by the display width, clamped to 0..1 and inverted for
            // forward flips. For example, rawX 270 on a 1080-wide display gives 0.25, which
            // becomes 0.75 when flipping to the next page.
            var offsetX = event.rawX / ScreenUtils.getDisplayWidth()
            offsetX = offsetX.coerceAtMost(1f).coerceAtLeast(0f)
            val out = if (flip.isFlipNextPage()) 1 - offsetX else offsetX
            dispatchTransformationProgress(
                flip.currentModel,
                if (flip.isFlipNextPage()) flip.nextModel else flip.prevModel,
                out
            )
        }
        flip.handleTouch(event)
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // When canFlip2 is false, the turn is committed through onFlipForward or
            // onFlipBackward. Otherwise the final progress is 0 for a forward flip and 1 for a
            // backward one.
            if (!flip.canFlip2(event.x)) {
                if (flip.isFlipNextPage()) {
                    onFlipForward()
                } else {
                    onFlipBackward()
                }
            } else {
                dispatchTransformationProgress(
                    flip.currentModel,
                    if (flip.isFlipNextPage()) flip.nextModel else flip.prevModel,
                    if (flip.isFlipNextPage()) 0f else 1f
                )
            }
        }
    }

    override fun shouldIgnoreTap(x: Float, y: Float): Boolean {
        // A tap is ignored when it falls inside the bounds of any annotation on the current page
        // that has a non-empty pageId. A null current page or annotation list gives false.
        val insect = manger.currentPage?.annotations?.find {
            it.bounds.contains(x, y) && !it.pageId.isNullOrEmpty()
        }
        return insect != null
    }

    override fun shouldIgnoreRawTap(x: Float, y: Float): Boolean {
        // Reads the BookManager.instance singleton rather than the injected manger. A readable
        // chapter never blocks raw taps.
        val chapter = BookManager.instance.currentChapter
        if (chapter?.canRead() == true) {
            return false
        }
        return try {
            // For an unreadable chapter, a tap is blocked only when it lies inside a purchase
            // group that has at least one child. A missing view, a missing group, an empty group
            // or any Throwable all give false.
            val crtView = binding.carousel.currentView
            val viewGroup = crtView?.findViewById<ViewGroup>(R.id.reader_chapter_purchase_group)
            if (viewGroup != null) {
                if (viewGroup.childCount > 0) {
                    ViewUtils.isPointInsideView(x, y, viewGroup)
                } else {
                    false
                }
            } else {
                false
            }
        } catch (throwable: Throwable) {
            return false
        }
    }

    fun redrawCurrentLayer() {
        val view = binding.carousel.currentView
        if (view is RenderLayerView) {
            view.redraw()
        }
    }

    override fun setLayerVisibility(visible: Boolean) {
        // Does nothing unless the carousel's current view is a RenderLayerView. Making layers
        // visible invalidates all three page layers, while hiding them invalidates only the
        // current view.
        val view = binding.carousel.currentView
        if (view is RenderLayerView) {
            if (visible) {
                binding.page0.invalidateLayer()
                binding.page1.invalidateLayer()
                binding.page2.invalidateLayer()
            } else {
                view.invalidateLayer()
            }
        }
    }

    fun refreshLayerView() {
        val view = binding.carousel.currentView as? RenderLayerView
        view?.updateImage(manger.createCurrentRequest())
    }

    override fun getChapter(chapterNumber: Int): Chapter? {
        return manger.getSection(chapterNumber)?.chapter
    }

    fun onPageScroll(position: Int, offset: Float) {
        viewModel?.loadChapterWithProgress(position, offset)
    }

    fun onReload() {
        resumeLayers()
        loadLayoutForMode()
        refreshOrInit()
    }

    fun onSlideProgress(position: Int, offset: Float) {
        viewModel?.loadChapterWithProgress(position, offset)
    }

    override fun onLoadFinished() {
        viewModel?.loadPreviousChapter()
    }

    override fun onTransitionProgress(fromIndex: Int, toIndex: Int, progress: Float) {
        viewModel?.loadChapterWithProgress(toIndex, progress)
    }

    fun onSwipeEnabled(enabled: Boolean) {
        // Enabling recomputes both directions for the current chapter, so one direction may still
        // end up off. Disabling turns both off at once, whatever their current state.
        if (enabled) {
            updateChapterButtons(manger.chapterNumber)
        } else {
            binding.carousel.setSwipeEnabled(false, false)
        }
    }

    override fun onDataChanged() {
        viewModel?.openNextChapter()
    }

    override fun onCancel() {
    }

    fun onRestore() {
    }

    fun pauseLayers() {
        binding.page0.showViews()
        binding.page1.showViews()
        binding.page2.showViews()
    }

    fun onAnimateFinished() {
        // Ignored before setup. After resetting the layers, clearing the ReaderPaint cache and
        // refreshing the carousel, it rebuilds the flip bitmaps 160 ms later.
        if (!initialized) return
        resumeLayers()
        stopLayers()
        ReaderPaint.instance.clearCache()
        binding.carousel.refresh()
        removeCallbacks(create3DPageRunnable)
        postDelayed(create3DPageRunnable, 160)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = findViewTreeViewModelStoreOwner()
        // Scoped to the nearest ViewTree owner, so this view shares its BookViewModel with other
        // users of that owner. It stays null when no owner is found.
        viewModel = owner?.let { ViewModelProvider(it)[BookViewModel::class.java] }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChangeListener?.onSizeChanged(w, h, oldw, oldh)
        // The listener is notified first; then the layers are released for the new size.
        layoutLayers()
    }

    fun refreshIfInitialized() {
        if (initialized) {
            binding.carousel.refresh()
        }
    }

    fun isNextState(stateId: Int): Boolean {
        return stateId == nextStateId
    }

    fun isPrevState(stateId: Int): Boolean {
        return stateId == prevStateId
    }

    fun isInitialized(): Boolean = initialized

    fun setInit(init: Boolean) {
        initialized = init
    }

    fun onFlipForward() {
        if (!initialized) return

        // Unlike onFlipBackward, this calls flipToNext without checking that the carousel is idle.
        if (!manger.hasNextPage()) {
            handleFlipEnd()
        } else {
            binding.carousel.flipToNext()
        }
    }

    fun onFlipBackward() {
        if (!initialized) return

        if (!manger.canGoBack()) {
            handleFlipFirst()
        } else if (binding.carousel?.isIdle() == true) {
            binding.carousel.flipToPrev()
        }
    }

    fun onSwipeNext() {
        if (!initialized) return

        // Forward swipes go through transitionToNext, and only while the carousel is idle.
        if (!manger.hasNextPage()) {
            handleFlipEnd()
        } else if (binding?.carousel?.isIdle() == true) {
            binding.carousel.transitionToNext()
        }
    }

    fun onSwipeBack() {
        if (!initialized) return

        if (!manger.canGoBack()) {
            // Besides canGoBack, the first page of chapter 1 also blocks a backward swipe,
            // silently and with no toast.
            handleFlipFirst()
        } else if (manger.chapterNumber == 1 && manger.createCurrentRequest().page == 0) {
            // already on the first page of the first chapter
        } else {
            binding.carousel.transitionToPrev()
        }
    }

    fun resumeLayers() {
        binding.page0.resetOverlay()
        binding.page1.resetOverlay()
        binding.page2.resetOverlay()
    }

    fun loadLayoutForMode() {
        // MotionLayout drops a scene loaded while detached: until attached the layout's own stays.
        if (!isAttachedToWindow) {
            // Re-posts itself while the view is detached and loads the scene only once it is
            // attached.
            post { loadLayoutForMode() }
            return
        }
        // Flip modes 0, 3 and 4 each select their own scene. Any other value falls back to the
        // horizontal scene, the same as mode 0.
        when (ReaderSettings.getFlipMode()) {
            0 -> {
                loadLayoutDescription(R.xml.scene_reader_flip_horizontal)
            }

            3 -> {
                loadLayoutDescription(R.xml.scene_reader_flip_normal)
            }

            4 -> {
                loadLayoutDescription(R.xml.scene_reader_flip_overlap)
            }

            else -> {
                loadLayoutDescription(R.xml.scene_reader_flip_horizontal)
            }
        }
    }

    fun stopLayers() {
        binding.page0.resumeLayer()
        binding.page1.resumeLayer()
        binding.page2.resumeLayer()
    }

    fun bindLayers() {
        binding.page0.startGuide()
        binding.page1.startGuide()
        binding.page2.startGuide()
    }

    fun clearLayers() {
        binding.page0.reset()
        binding.page1.reset()
        binding.page2.reset()
    }

    fun updateLayers() {
        binding.page0.stopLayer()
        binding.page1.stopLayer()
        binding.page2.stopLayer()
    }

    fun updateNextPage() {
        // Binds the previous request into page0 only when page1 and page0 both report mode type 0
        // and the previous request has at least one page.
        if (binding.page1.getPageMode().type == 0) {
            if (binding.page0.getPageMode().type == 0 && manger.createPreviousRequest().totalPages > 0) {
                binding.page0.bindPage(manger.createPreviousRequest())
            }
        }
    }

    fun reloadCurrent() {
        // Does nothing before setup. Otherwise it recomputes swipe directions for the manager's
        // current chapter.
        if (!initialized) return
        updateChapterButtons(manger.chapterNumber)
    }

    /**
     * Example: if chapterNumber is 5, lastChapterNumber is 5 and the current page is the last one,
     * the result is prev on and next off. For chapter 1 on page 0, prev is off. A readable current
     * page turns both off. Without force, the carousel is updated only when the pair changes, and
     * errors are printed and swallowed.
     */
    fun updateChapterButtons(chapterNumber: Int, force: Boolean = false) {
        try {
            val section = manger.getSection(chapterNumber);

            var enablePrev = true
            var enableNext = true
            if (chapterNumber == 1 && manger.createCurrentRequest().page == 0) {
                enablePrev = false
            }
            // A missing section counts as progress 0, so then only isLastPage can turn next off.
            if (chapterNumber >= manger.lastChapterNumber && (manger.createCurrentRequest().isLastPage || (section?.getPageProgress(
                    manger.pageIndex
                ) ?: 0.0f) == 1f)
            ) {
                enableNext = false
            }
            if (manger.canReadCurrent()) {
                enablePrev = false
                enableNext = false
            }

            Logger.debug(TAG, "enablePrev: " + enablePrev + ", enableNext: " + enableNext+ ", chapterNumber: " + chapterNumber)

            if (!force && !binding.carousel.isSwipeStateChanged(enablePrev, enableNext)) {
                return
            }
            binding.carousel.setSwipeEnabled(enablePrev, enableNext)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun initIfNeeded() {
        // Runs setup only once. It leaves an already set-up carousel unrefreshed.
        if (!initialized) {
            pauseLayers()
            setupTransitionLayout()
        }
    }

    fun initAndRefresh() {
        if (!initialized) {
            pauseLayers()
            setupTransitionLayout()
        }
        // The carousel is refreshed even when setup already happened earlier.
        binding.carousel.refresh()

    }

    fun layoutLayers() {
        binding.page0.release()
        binding.page1.release()
        binding.page2.release()
    }

    fun ensureTransformation() {
        // Created at most once, sized to the full display rather than to this view, and starts
        // fully transparent.
        if (transformation == null) {
            transformation = SimulationTransformation(context).also {
                it.onPageSizeChanged(
                    ScreenUtils.getDisplayWidth(), ScreenUtils.getDisplayHeight()
                )
            }
            transformation?.alpha = 0f
        }
    }

    fun setOnPageFlipListener(listener: PageFlipListener) {
        // Replaces adapter.listener, so only the most recently passed listener receives callbacks.
        adapter.listener = (object : PageFlipListener {
            override fun onPageScrollStart(view: View?, position: Int, offset: Int) {
                listener.onPageScrollStart(view, position, offset)
            }

            override fun onChapterJump(from: PageProgress, target: PageProgress) {
                listener.onChapterJump(from, target)
            }

            override fun onViewSettled(view: View?, position: Int, offset: Int) {
                listener.onViewSettled(view, position, offset)
            }

            override fun onViewScrolled(view: View?, position: Int, offset: Int) {
                listener.onViewScrolled(view, position, offset)
            }

            override fun onPageChanged(current: PageProgress, target: PageProgress) {
                // onPageFlipped runs before the outer listener hears of the change.
                onPageFlipped(current, target)
                listener.onPageChanged(current, target)
            }

            override fun onChapterJump2(
                current: PageProgress, target: PageProgress
            ) {
                listener.onChapterJump2(current, target)
            }

            override fun onChapterSwitch(current: PageProgress, target: PageProgress) {
                // Swipe directions are recomputed for the target chapter before the outer listener
                // is told of the switch.
                onPageFlipStarted(current, target)
                listener.onChapterSwitch(current, target)
            }

            override fun onPageUpdateFinished() {
                listener.onPageUpdateFinished()
                val flip = transformation
                // After the outer listener runs, fresh bitmaps are pushed without animation, but
                // only when 3D flip is enabled, a transformation exists and no flip animation is
                // running.
                if (is3DFlipEnabled() && flip != null) {
                    if (!flip.mAnimRunning) {
                        flip.setPageBitmaps(
                            preBitmap, curBitmap, nextBitmap, false
                        )
                    }
                }
            }
        })
    }

    fun onPageFlipStarted(current: PageProgress, target: PageProgress) {
        updateChapterButtons(target.chapterIndex)

    }

    fun onPageFlipped(current: PageProgress, target: PageProgress) {

    }

    fun setCurrentPage(page: Int) {
        adapter.setPageIndex(page)
    }

    override fun onFlipStart() {

    }

    fun onFlipStop() {

    }

    fun setAnimRunningFlag(running: Boolean) {
        transformation?.updateFlipSize(running)
    }

    fun setTransformation(animate: Boolean = false /* 是否需要播放翻页动画 */) {
        val flip = transformation
        if (flip != null) {
            // No-op without a transformation. An unanimated call always pushes bitmaps, while an
            // animated call does so only when flip.isFirstDown.
            if (!animate || flip.isFirstDown) {
                flip.setPageBitmaps(preBitmap, curBitmap, nextBitmap, animate)
            }
        }
    }

    override fun setViewSizeChangeListener(listener: SizeChangeListener) {
        onSizeChangeListener = listener
    }

    /**
     * Each read captures a new bitmap from the adapter's view.
     */
    val curBitmap: Bitmap?
        get() = toBitmap(adapter.currentView)

    val preBitmap: Bitmap?
        get() = if (!manger.canGoBack()) null else toBitmap(adapter.prevView)

    val nextBitmap: Bitmap?
        get() = if (!manger.hasNextPage()) null else toBitmap(adapter.nextView)

    override fun onChapterLoaded(from: Int, to: Int) {
        viewModel?.loadChapterAt(to)
    }

    fun onContentChanged() {
        refreshOrInit()
    }

    override fun touchAnimateTo(position: Int, offset: Float, velocity: Float) {
        super.touchAnimateTo(position, offset, velocity)
        // Only negative velocities are checked. The first-chapter case takes precedence over the
        // end case.
        if (velocity < 0) {
            if (!manger.canGoBack()) {
                handleFlipFirst()
            } else if (!manger.hasNextPage()) {
                handleFlipEnd()
            }
        }
    }

    fun refreshOrInit() {
        if (initialized) {
            refreshIfInitialized()
        } else {
            initAndRefresh()
        }
    }

    /**
     * A failure while drawing children is printed, and the hosting BookActivity is asked to
     * release resources instead of the exception propagating. If the context is not a
     * BookActivity, only the print happens.
     */
    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
            readerActivity?.releaseResources()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        var handled = super.dispatchTouchEvent(event)

        if (!handled) {
            // Events no child handled are still reported as consumed while the carousel is
            // mid-transition.
            handled = binding?.carousel?.isIdle() != true
        }

        return handled
    }

    companion object {
        const val TAG = "BookView"
        const val MODE_NONE: Int = 0
        const val MODE_FIRST: Int = 1
        const val MODE_SECOND: Int = 2
        const val MODE_NORMAL: Int = 3
    }

    // ---- the reader's calls ----

    @JvmName("setBookReaderClickListener")
    fun setReaderClickListener(listener: BookViewListener?) {
        // Because of the JvmName, Java callers see this as setBookReaderClickListener.
        readerClickListener = listener
    }

    fun applyTheme() {
        // The background colour is taken from the current theme before the page layers are reset
        // and stopped.
        setBackgroundColor(ReaderTheme.getCurrentBackgroundColor())
        resumeLayers()
        updateLayers()
    }

    fun refreshPage() {
        reloadCurrent()
    }

    fun relayoutPage() {
        // Layers are released before the swipe state is recomputed.
        layoutLayers()
        reloadCurrent()
    }

    fun invalidateView() {
        updateLayers()
        invalidate()
    }

    fun resetPages() {
        reloadCurrent()
    }

    fun resetPage() {
        reloadCurrent()
    }

    fun resetPageView() {
        // Layers are reset, their guides are started, and then the swipe state is recomputed.
        clearLayers()
        bindLayers()
        reloadCurrent()
    }

    /** The pages are filled again after a turn in the given direction (positive: forward). */
    fun updatePage(direction: Int) {
        // A direction of zero is treated like a backward turn.
        if (direction > 0) updateNextPage() else reloadCurrent()
    }

    fun showChapter(chapterNumber: Int) {
        // Forced, so the carousel is updated even when the computed pair equals its current state.
        updateChapterButtons(chapterNumber, true)
    }

    fun jumpToPage(pageIndex: Int) {
        setCurrentPage(pageIndex)
    }

    fun turnNextPage() {
        onFlipForward()
    }

    fun turnPage(forward: Boolean) {
        if (forward) onFlipForward() else onFlipBackward()
    }

    fun refreshTransform() {
        ensureTransformation()
    }

    /** The eye-protection tint fades in over the page. */
    fun fadeEyeProtection() {
        // Starts the whole view at 0.85 alpha, pages included, and animates it to fully opaque
        // over 300 ms.
        alpha = 0.85f
        animate().alpha(1f).setDuration(300L).start()
    }

    /**
     * The JvmName keeps this getter from clashing on the JVM with the isInitialized() function,
     * which would otherwise have the same signature.
     */
    @get:JvmName("isInitializedProperty")
    val isInitialized: Boolean
        get() = isInitialized()

    /** The reader this page view is in. */
    @get:JvmName("bookReaderActivity")
    private val readerActivity: BookActivity?
        get() = context as? BookActivity
}
