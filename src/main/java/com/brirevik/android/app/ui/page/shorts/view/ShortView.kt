/*
 * Shows the short reader's three page views in a MotionLayout carousel and turns pages in it. It
 * links an injected ShortManager (position, compositions per book, book order) and
 * ShortViewAdapter to the screen's ShortViewModel and ShortActivity. Setup runs once through
 * initAndRefresh or initIfNeeded: these load the flip-mode scene, attach the adapter and register
 * a transition listener, and isInit blocks most other calls until that has happened. A page turn
 * arrives either as a MotionLayout transition or as touches passed to a
 * ShortSimulationTransformation curl view, which gets bitmaps captured from the adapter's
 * previous, current and next views. After each flip, updateSlideEnabled works out which directions
 * may slide from the composition, the book order and the preload state, and it may ask the
 * activity to preload the next book.
 */
package com.brirevik.android.app.ui.page.shorts.view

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
import kb.IBookView
import readerview.SizeChangeListener
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.BitmapUtils
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.ViewUtils
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.LayoutShortViewBinding
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.view.anim.ShortSimulationTransformation
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import logging.Logger
import app.reader.chapter.ShortPageLocation
import app.layout.ReaderPaint
import app.reader.setting.ReaderSettings
import shortview.PageFlipListener
import shortview.PageSlideListener
import shortview.ShortViewAdapter
import app.toast.ToastUtils

/**
 * Hilt injects manger and adapter. The binding inflates the carousel and its three page views into
 * this view while it is being constructed, so they exist before any other member runs.
 */
@AndroidEntryPoint
class ShortView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : Hilt_ShortView(context, attrs, defStyleAttr),
  IBookView {
  /**
   * Source of page models, per-book compositions, flip limits and the book order. Nearly every
   * decision below asks it first.
   */
  @Inject
  lateinit var manger: ShortManager

  @Inject
  lateinit var adapter: ShortViewAdapter

  /**
   * Set in onAttachedToWindow and null before that. Every call through it does nothing until the
   * view is attached to a tree that has a view-model owner.
   */
  private var viewModel: ShortViewModel? = null
  var onSizeChangeListener: SizeChangeListener? = null
  /**
   * Renamed for the JVM because the explicit getTransformation() below would otherwise have the
   * same JVM signature as this property's getter.
   */
  @get:JvmName("getTransformationValue")
  var transformation: ShortSimulationTransformation? = null
  var mPageSlideListener: PageSlideListener? = null
  /**
   * Becomes true only at the end of setupTransitions. No shown code sets it back to false.
   */
  var isInit = false
  /**
   * Inflated with this view as parent, so the carousel and page0..page2 are children from
   * construction on.
   */
  private var binding = LayoutShortViewBinding.inflate(LayoutInflater.from(context), this)
  /**
   * The carousel's state ids, read in setupTransitions after the adapter is set. While they are
   * -1, isNextState and isPrevState match no real id.
   */
  var nextStateId = -1
  var prevStateId = -1

  /**
   * Captured again on every read. It is null when the capture throws.
   */
  val curBitmap: Bitmap?
    get() = captureBitmap(adapter.currentView)

  /**
   * Null when the manager reports no next page, so the curl gets no image for a side it cannot
   * turn to.
   */
  val nextBitmap: Bitmap?
    get() {
      if (!manger.canFlipNext()) {
        return null
      }
      return captureBitmap(adapter.nextView)
    }

  val preBitmap: Bitmap?
    get() {
      return if (manger.canFlipPrev()) {
        captureBitmap(adapter.prevView)
      } else {
        null
      }
    }

  /**
   * The first call sets everything up and then refreshes. Later calls only refresh the carousel.
   */
  fun initAndRefresh() {
    if (!isInit) {
      disableCarousels()
      setupTransitions()
    }
    binding.carousel.refresh()
  }

  override fun reloadLayout() {
    resetCarousels()
    loadLayoutScene()
    // The font or its spacing changed: the story is composed again at the new size (as the book
    // reader loads its chapter again), and the page that holds the shown text is kept. While the
    // reader stays on the page a change kept, the text it was kept for stays the one to keep, so
    // that a run of changes does not drift back a page's start at a time.
    val book = manger.readingBookSkuId()
    // Example: keptText is ("b", 1200) and the new composition still puts offset 1200 on page 5
    // while the manager is on page 5. Then 1200 is reused. If the reader had moved to page 6, the
    // current page's beginIndex is taken instead.
    val kept = keptText?.takeIf { it.first == book && manger.getComposition(book)?.findPageIndex(it.second) == manger.getPageIndex() }
    val start = kept?.second ?: manger.getCurrentPage()?.beginIndex ?: 0
    // The book's cached composition is dropped before composeBook, so the new page breaks come
    // from the current layout settings.
    manger.clearComposeCacheForBook(book)
    manger.composeBook(book)
    // Falls back to page 0 when the book has no composition or the offset maps to no page.
    manger.setCurrentPage(manger.getComposition(book)?.findPageIndex(start) ?: 0)
    keptText = book to start
    refreshPage()
  }

  /** The book and the text's start that the last layout change kept on the page. */
  private var keptText: Pair<String, Int>? = null
  /**
   * The chapter number is passed on as a fractional offset for the view model to recompose around.
   */
  override fun onScrollProgress(
    targetSkuId: Int,
    targetChapterNumber: Float,
  ) {
    viewModel?.reComposeWithFuzzyOffset(targetSkuId, targetChapterNumber)
  }

  /**
   * Only the page number reaches the view model; the chapter number is not forwarded.
   */
  override fun onSlideProgress(
    targetSkuId: Int,
    targetChapterNumber: Int,
    targetPageNumber: Float,
  ) {
    viewModel?.reComposeWithFuzzyOffset(targetSkuId, targetPageNumber)
  }

  /**
   * Turning on recomputes both directions from the current chapter, without forcing, so the
   * carousel changes only when the result differs. Turning off blocks both directions.
   */
  override fun onSlideEnabledChanged(enable: Boolean) {
    if (enable) {
      updateSlideEnabled(manger.chapterNumber)
    } else {
      binding.carousel.updateTransitions(false, false)
    }
  }

  /**
   * Runs on each of the three page views before setupTransitions on first init.
   */
  fun disableCarousels() {
    binding.page0.showAll()
    binding.page1.showAll()
    binding.page2.showAll()
  }
  /**
   * Runs only after init. The curl bitmaps are captured 160 ms later, once the refreshed pages
   * have been laid out.
   */
  override fun onRefreshRequested() {
    if (isInit) {
      resetCarousels()
      startAnimations()
      ReaderPaint.getInstance().applyLayoutDefault()
      binding.carousel.refresh()
      // Removing the pending runnable first collapses several requests within the delay into one
      // capture.
      removeCallbacks(create3DPageRunnable)
      postDelayed(create3DPageRunnable, 160)
    }
  }

  fun resetCarousels() {
    binding.page0.resetHeaderFooter()
    binding.page1.resetHeaderFooter()
    binding.page2.resetHeaderFooter()
  }

  /**
   * Flip modes 3 and 4 have their own scenes. Modes 0, 1, 2 and any other value all use the
   * horizontal scene.
   */
  fun loadLayoutScene() {
    when (ReaderSettings.getFlipMode()) {
      0 -> {
        this.loadLayoutDescription(R.xml.scene_reader_flip_horizontal)
      }

      1 -> {
        this.loadLayoutDescription(R.xml.scene_reader_flip_horizontal)
      }

      2 -> {
        this.loadLayoutDescription(R.xml.scene_reader_flip_horizontal)
      }

      3 -> {
        this.loadLayoutDescription(R.xml.scene_reader_flip_normal)
      }

      4 -> {
        this.loadLayoutDescription(R.xml.scene_reader_flip_overlap)
      }

      else -> {
        this.loadLayoutDescription(R.xml.scene_reader_flip_horizontal)
      }
    }
  }

  /**
   * The order matters. Pages are cleared, the scene is loaded and the page views are reset before
   * the adapter is set. Only after that are the next and previous state ids read, because they
   * belong to the scene just loaded.
   */
  private fun setupTransitions() {
    releaseCarousels()
    loadLayoutScene()
    resetCarousels()
    val carousel = binding.carousel
    carousel.setAdapter(adapter)
    nextStateId = carousel.nextState
    prevStateId = carousel.prevState
    setTransitionListener(
      object : MotionLayout.TransitionListener {
        // The page models are captured when a transition starts, so progress and end events name
        // the pages as they were at the start, even if the manager moves on meanwhile.
        var currentPage: ShortPageLocation? = null

        var nextPage: ShortPageLocation? = null

        var prevPage: ShortPageLocation? = null

        override fun onTransitionChange(
          motionLayout: MotionLayout,
          startId: Int,
          endId: Int,
          progress: Float,
        ) {
          // Any end state other than the next state is reported as a move toward the previous
          // page.
          if (isNextState(endId)) {
            mPageSlideListener?.onPageSlide(currentPage, nextPage, progress)
          } else {
            mPageSlideListener?.onPageSlide(currentPage, prevPage, progress)
          }
        }

        override fun onTransitionTrigger(
          motionLayout: MotionLayout,
          triggerId: Int,
          positive: Boolean,
          progress: Float,
        ) {
          Logger.info("BookView", "onTransitionTrigger")
        }

        override fun onTransitionCompleted(
          motionLayout: MotionLayout,
          currentId: Int,
        ) {
          Logger.info("BookView", "onTransitionCompleted -> current id = $currentId ")
          animRunning = false
          // Ending at the next or previous state reports that page. Ending anywhere else (a turn
          // that snapped back) reports the page that stayed in view.
          if (isNextState(currentId)) {
            mPageSlideListener?.onPageSlideEnd(nextPage)
          } else if (isPrevState(currentId)) {
            mPageSlideListener?.onPageSlideEnd(prevPage)
          } else {
            mPageSlideListener?.onPageSlideEnd(currentPage)
          }
          // The captured models are cleared, so events before the next start carry nulls.
          this.currentPage = null
          prevPage = null
          nextPage = null
        }

        override fun onTransitionStarted(
          motionLayout: MotionLayout,
          startId: Int,
          endId: Int,
        ) {
          Logger.info("BookView", "transition start -> start id = $startId . end id = $endId ")
          animRunning = true
          currentPage = manger.currentPageModel
          prevPage = manger.prevPageModel
          nextPage = manger.nextPageModel
          mPageSlideListener?.onPageSlideStart(currentPage)
        }
      },
    )

    // 启用下一页
    if (binding.carousel.hasEnablementChanged(manger.chapterNumber != 0, true)) {
      // The previous direction is allowed unless chapterNumber is 0, and the next direction is
      // always allowed. The change is applied only if it differs from what the carousel has now.
      binding.carousel.updateTransitions(manger.chapterNumber != 0, true)
    }
    // Set last, so the guards elsewhere let calls through only once the adapter, the state ids and
    // the listener are all in place.
    isInit = true
  }

  override fun getChapter(chapterNumber: Int): Chapter? {
    return manger.getComposition(manger.bookSkuId)?.chapter
  }

  /**
   * The manager's chapter is updated first. If that works, the numbers match and only the offset
   * is scrolled to. If the chapter is missing from the repo, the numbers differ and the view model
   * moves to the chapter instead.
   */
  override fun openChapterWithOffset(
    chapterNumber: Int,
    offset: Int,
  ) {
    if (!isInit) {
      initAndRefresh()
    }
    Logger.info("BookView", "openChapterWithOffset: chapter=$chapterNumber, offset=$offset, currentChapter=${manger.chapterNumber}")
    val targetChapter = manger.getChapterByNumber(chapterNumber)
    if (targetChapter != null) {
      manger.updateChapter(targetChapter, false)
      Logger.info("BookView", "openChapterWithOffset: Updated manager.chapterNumber to $chapterNumber")
    } else {
      Logger.warn("BookView", "openChapterWithOffset: Chapter $chapterNumber not found in repo")
    }
    if (manger.chapterNumber != chapterNumber) {
      viewModel?.moveToChapter(chapterNumber, isRelocation = false)
    } else {
      viewModel?.scrollToPage(offset)
    }
  }
  override fun onRenderDone() {
  }

  override fun onPageScroll(
    skuId: Int,
    progress: Float,
  ) {
    viewModel?.reComposeWithFuzzyOffset(skuId, progress)
  }

  override fun onTransitionEnd() {
    viewModel?.moveToPreviousChapter()
  }

  /**
   * Called from onRefreshRequested before the carousel refresh, once for each page view.
   */
  fun startAnimations() {
    binding.page0.playIntro()
    binding.page1.playIntro()
    binding.page2.playIntro()
  }

  fun releaseCarousels() {
    binding.page0.clearPage()
    binding.page1.clearPage()
    binding.page2.clearPage()
  }

  /**
   * Compares against the id captured in setupTransitions.
   */
  fun isNextState(viewId: Int): Boolean {
    return viewId == nextStateId
  }

  fun isPrevState(viewId: Int): Boolean {
    return viewId == prevStateId
  }

  /**
   * Page0 gets the previous page model only when page0 and page1 are both in mode 0 and that model
   * has at least one page. Otherwise nothing is bound.
   */
  fun syncPrevPage() {
    if (binding.page1.pageMode
        .mode != 0
    ) {
      return
    }
    if (binding.page0.pageMode
        .mode != 0
    ) {
      return
    }
    if (manger.prevPageModel.totalPages <= 0) {
      return
    }
    binding.page0.bindPage(manger.prevPageModel)
  }

  /**
   * With firstDown set, the pages are updated only when the curl reports a first down. Without it,
   * the update is unconditional. Sides that cannot be turned to get null bitmaps.
   */
  fun setTransformation(
    firstDown: Boolean = false,
  ) {
    if (transformation == null) return
    if (firstDown && !transformation!!.isFirstDown) {
      return
    }
    transformation!!.updatePages(preBitmap, curBitmap, nextBitmap, firstDown)
  }

  /**
   * Kept as a field so removeCallbacks can cancel a pending capture by identity.
   */
  val create3DPageRunnable =
    Runnable {
      setTransformation()
    }

  override fun setViewSizeChangeListener(listener: SizeChangeListener) {
    onSizeChangeListener = listener
  }

  override fun onBookViewStopped() {
  }

  override fun stopRenderLayer() {
    val currentView = binding.carousel.currentView
    if (currentView is ShortRenderLayerView) {
      currentView.startGuide()
    }
  }

  /**
   * Catches every Throwable, memory errors included, so a failed capture gives no bitmap instead
   * of ending the draw or touch that asked for it.
   */
  fun captureBitmap(view: View?): Bitmap? {
    return try {
      BitmapUtils.captureView(view)
    } catch (tr: Throwable) {
      tr.printStackTrace()
      null
    }
  }

  override fun cancelLoading() {
    val vm = viewModel
    vm?.requestNextChapter()
  }

  /**
   * Returns true at the first hotspot that contains the point and has a non-empty title. The
   * return inside the inline forEach leaves the whole method. With no current page, or no
   * hotspots, the result is false.
   */
  override fun shouldBlockClick(
    x: Float,
    y: Float,
  ): Boolean {
    // 点击落在带标题的热区内时拦截
    manger.getCurrentPage()?.hotspots?.forEach { hotspot ->
      val bounds = hotspot.bounds

      if (bounds.contains(x, y)) {
        val skuId = hotspot.title
        val chapterNumber = hotspot.pageNumber
        val readCount = hotspot.pageLink

        if (!skuId.isNullOrEmpty()) {
          return true
        }
      }
    }
    return false
  }
  /**
   * A readable chapter never blocks a click. Otherwise a click is blocked only if it lands inside
   * a non-empty purchase group on the current page view. Any error while looking for it counts as
   * not blocked.
   */
  override fun shouldBlockRawClick(
    x: Float,
    y: Float,
  ): Boolean {
    // 当前章节可读时不拦截
    val currentChapter = ShortManager.getInstance().currentChapter
    if (currentChapter != null && currentChapter.canRead()) {
      return false
    }

    try {
      val currentView = binding.carousel.currentView
      if (currentView != null) {
        // 尝试查找付费组件
        val purchaseGroup = currentView.findViewById<ViewGroup?>(R.id.reader_chapter_purchase_group)

        if (purchaseGroup != null && purchaseGroup.childCount > 0) {
          // 检查点击坐标是否在付费组件区域内
          return ViewUtils.isPointInsideView(x, y, purchaseGroup)
        }
      }
      return false
    } catch (e: Throwable) {
      return false
    }
  }
  fun isSlideEnabled(): Boolean {
    return binding.carousel.hasEnabledTransition()
  }

  /**
   * The boundary check comes before the transition check, so at the last page the end-of-book
   * handling still runs even when sliding is off.
   */
  fun animateToNextPage() {
    if (!isInit) {
      return
    }
    if (!manger.canFlipNext()) {
      showChapterEndToast()
      return
    }
    if (!binding.carousel.hasEnabledTransition()) {
      return
    }
    binding.carousel.transitionToNext()
  }

  /**
   * Looks up the next book and loads it, or shows the end toast when there is none.
   */
  private fun showChapterEndToast() {
    // 当前在最后一页，检测是否有下一本书
    val currentBookSkuId = manger.bookSkuId
    val currentChapter = manger.chapterNumber
    val currentPage = manger.pageIndex

    // 从当前页面获取真实的书籍ID
    val realBookSkuId =
      manger.getPageByNumber(currentBookSkuId, currentChapter, currentPage)?.text.let {
        if (!it.isNullOrEmpty()) it else currentBookSkuId
      }

    val nextBookSkuId = manger.getNextBookSkuId(realBookSkuId)

    Logger.debug(TAG, "showChapterEndToast: currentBookSkuId=$realBookSkuId, nextBookSkuId=$nextBookSkuId")

    if (!nextBookSkuId.isNullOrEmpty()) {
      // 检测到下一本书，触发加载新书
      Logger.debug(TAG, "检测到下一本书 $nextBookSkuId，触发加载...")
      val activity = getReaderActivity()
      if (activity != null) {
        // Loading needs the hosting ShortActivity. Without one, nothing happens and no toast is
        // shown.
        activity.viewModel.loadBook(
          nextBookSkuId,
          onResult = { success ->
            onNextBookLoaded(success)
          },
        )
      }
    } else {
      // 已经是最后一本书
      ToastUtils.showToast(getReaderActivity(), R.string.reader_flip_end)
      Logger.debug(TAG, "已经是最后一本书")
    }
  }

  /**
   * 下一本书加载完成的回调
   */
  private fun onNextBookLoaded(success: Boolean) {
    if (success) {
      Logger.debug(TAG, "下一本书加载成功，继续翻页")
    } else {
      Logger.warn(TAG, "下一本书加载失败")
    }
  }

  /**
   * Mirrors showChapterEndToast for the previous book. While that book loads, the previous
   * direction is blocked and next stays on.
   */
  private fun showChapterFirstToast() {
    // 当前在第一页，检测是否有上一本书
    val currentBookSkuId = manger.bookSkuId
    val currentChapter = manger.chapterNumber
    val currentPage = manger.pageIndex

    // 从当前页面获取真实的书籍ID
    val realBookSkuId =
      manger.getPageByNumber(currentBookSkuId, currentChapter, currentPage)?.text.let {
        if (!it.isNullOrEmpty()) it else currentBookSkuId
      }

    val prevBookSkuId = manger.getPrevBookSkuId(realBookSkuId)

    Logger.debug(TAG, "showChapterFirstToast: currentBookSkuId=$realBookSkuId, prevBookSkuId=$prevBookSkuId")

    if (!prevBookSkuId.isNullOrEmpty()) {
      // 检测到上一本书，触发加载上一本书
      Logger.debug(TAG, "检测到上一本书 $prevBookSkuId，触发加载...")
      val activity = getReaderActivity()
      if (activity != null) {
        // 禁用上一页翻页，等待上一本书加载完成
        binding.carousel.updateTransitions(false, true)
        // 加载上一本书
        activity.viewModel.loadPrevBook(prevBookSkuId) { success ->
          onPrevBookLoaded(success)
        }
      }
    } else {
      // 已经是第一本书
      ToastUtils.showToast(getReaderActivity(), R.string.reader_flip_first)
      Logger.debug(TAG, "已经是第一本书")
    }
  }

  /**
   * 上一本书加载完成的回调
   */
  private fun onPrevBookLoaded(success: Boolean) {
    if (success) {
      Logger.debug(TAG, "上一本书加载成功，继续翻页")
      // 启用翻页动画
      binding.carousel.updateTransitions(true, true)
      // 刷新页面
      post {
        refreshPage()
      }
    } else {
      Logger.warn(TAG, "上一本书加载失败")
    }
  }

  /**
   * Chapter 1, page 0 is an extra stop even when the manager would allow going back. Unlike
   * animateToNextPage, no enabled-transition check is made here.
   */
  fun animateToPrevPage() {
    if (!isInit) {
      return
    }
    if (!manger.canFlipPrev()) {
      showChapterFirstToast()
      return
    }
    if (manger.chapterNumber == 1 && manger.currentPageModel.pageNumber == 0) {
      return
    }
    binding.carousel.transitionToPrev()
  }

  fun resizeFlipPages(resize: Boolean) {
    transformation?.resizeFlipPages(resize)
  }

  fun updatePageIndex(isNext: Int) {
    adapter.updatePageIndex(isNext)
  }

  /**
   * Before init, this does the full setup as well as the refresh.
   */
  fun refreshPage() {
    if (isInit) {
      binding.carousel.refresh()
    } else {
      initAndRefresh()
    }
  }

  /**
   * Created only once, sized to the display, and fully transparent. It is not added to any parent
   * here.
   */
  fun initTransformation() {
    if (transformation == null) {
      transformation = ShortSimulationTransformation(context)
      transformation!!.onDrawPage(ScreenUtils.getDisplayWidth(), ScreenUtils.getDisplayHeight())
      transformation?.alpha = 0f
    }
  }

  fun refreshSlide() {
    if (isInit) {
      updateSlideEnabled(manger.chapterNumber)
    }
  }

  fun refreshIfInit() {
    if (isInit) {
      binding.carousel.refresh()
    }
  }

  /**
   * The same setup as initAndRefresh, without the carousel refresh.
   */
  fun initIfNeeded() {
    if (isInit) {
      return
    }
    disableCarousels()
    setupTransitions()
  }

  /**
   * The view model comes from the nearest view-tree owner, so it exists only after attach. If
   * there is no owner, it stays null.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewModel = findViewTreeViewModelStoreOwner()?.let {
      ViewModelProvider(it).get(ShortViewModel::class.java)
    }
  }

  /**
   * An exception while drawing children is caught, and the activity is asked to release resources
   * instead of the app crashing.
   */
  override fun dispatchDraw(canvas: Canvas) {
    try {
      super.dispatchDraw(canvas)
    } catch (e: Exception) {
      e.printStackTrace()
      getReaderActivity()?.releaseResources()
    }
  }

  /**
   * Does anything only when the curl view exists. On ACTION_DOWN it copies the three page models
   * into the curl. If the next page is of type 3, the pages are updated unconditionally before the
   * first-down update.
   */
  override fun onPageTouch(event: MotionEvent) {
    val flipView = transformation
    if (flipView != null) {
      if (event.actionMasked == MotionEvent.ACTION_DOWN) {
        // 在翻页开始时手动更新页面
        flipView.currentModel = manger.currentPageModel
        flipView.prevModel = manger.prevPageModel
        flipView.nextModel = manger.nextPageModel
        // 检查下一页
        val nextModel = flipView.nextModel
        if (nextModel != null) {
          val pageBuf =
            manger.getPageByNumber(
              nextModel.bookTitle,
              nextModel.chapterIndex,
              nextModel.pageNumber,
            )

          if (pageBuf != null && pageBuf.pageType == 3) {
            setTransformation(false)
          }
        }
        setTransformation(true)
      }
      // Progress is rawX over the display width, clamped to 0..1. Example: rawX 270 on a 1080
      // display gives 0.25, which is reported as 0.75 when turning forward and as 0.25 when
      // turning back.
      if (flipView.isFlipping()) {
        val progress =
          (
            (event.rawX / ScreenUtils.getDisplayWidth()))
            .coerceAtMost(1f)
            .coerceAtLeast(0f
            )
        dispatchTransformationProgress(
          flipView.currentModel,
          if (flipView.isFlipNext()) flipView.nextModel else flipView.prevModel,
          if (flipView.isFlipNext()) (1 - progress) else progress,
        )
      }
      flipView.handleTouchEvent(event)
      // On release, a turn that is kept jumps the carousel one page. A cancelled turn reports its
      // resting value: 0 for next, 1 for previous.
      if (event.actionMasked == MotionEvent.ACTION_UP) {
        if (!flipView.shouldCancelFlip(event.x)) {
          if (flipView.isFlipNext()) {
            toNextPage()
          } else {
            toPrevPage()
          }
        } else {
          dispatchTransformationProgress(
            flipView.currentModel,
            if (flipView.isFlipNext()) flipView.nextModel else flipView.prevModel,
            if (flipView.isFlipNext()) 0f else 1f,
          )
        }
      }
    }
  }

  /**
   * Runs on size change for each of the three page views.
   */
  fun pauseCarousels() {
    binding.page0.refreshGuide()
    binding.page1.refreshGuide()
    binding.page2.refreshGuide()
  }

  /**
   * The listener hears the new size before the page guides are refreshed.
   */
  override fun onSizeChanged(
    w: Int,
    h: Int,
    oldw: Int,
    oldh: Int,
  ) {
    super.onSizeChanged(w, h, oldw, oldh)
    onSizeChangeListener?.onSizeChanged(w, h, oldw, oldh)
    pauseCarousels()
  }

  /**
   * When no child or the layout itself takes the event, the result is false while transitions are
   * enabled, so parents may handle it. With transitions off, the event is consumed.
   */
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    val e = super.dispatchTouchEvent(ev)
    if (e) {
      return true
    }
    if (binding.carousel.hasEnabledTransition()) {
      return false
    }
    return true
  }

  /**
   * A negative velocity is treated as a move toward the previous page and anything else as a move
   * toward the next. At a boundary, the matching toast or book load runs after the layout has
   * started animating.
   */
  override fun touchAnimateTo(
    touchUpMode: Int,
    position: Float,
    currentVelocity: Float,
  ) {
    super.touchAnimateTo(touchUpMode, position, currentVelocity)
    if (currentVelocity < 0f) {
      if (!manger.canFlipPrev()) {
        showChapterFirstToast()
      }
    } else if (!manger.canFlipNext()) {
      showChapterEndToast()
    }
  }

  /**
   * Used when a curl turn completes. It jumps without animation, and unlike toPrevPage it makes no
   * enabled-transition check.
   */
  fun toNextPage() {
    if (!isInit) {
      return
    }

    // 检查弹窗状态 - 如果弹窗正在显示，不允许翻页
    val shortManager = ShortManager.getInstance()
    if (!shortManager.isUnlockPending) {
      Logger.debug("BookView", "toNextPage: 弹窗显示中，禁止翻页")
      return
    }

    if (!manger.canFlipNext()) {
      showChapterEndToast()
      return
    }
    binding.carousel.jumpToNext()
  }

  fun toPrevPage() {
    if (!isInit) {
      return
    }

    // 检查弹窗状态 - 如果弹窗正在显示，不允许翻页
    val shortManager = ShortManager.getInstance()
    if (!shortManager.isUnlockPending) {
      Logger.debug("BookView", "toPrevPage: 弹窗显示中，禁止翻页")
      return
    }

    if (!manger.canFlipPrev()) {
      showChapterFirstToast()
      return
    }
    if (!binding.carousel.hasEnabledTransition()) {
      return
    }
    binding.carousel.jumpToPrev()
  }

  /**
   * Sliding is recomputed with force for the target chapter. The book ids come from the page
   * locations, falling back to the manager's id.
   */
  fun onPageFlipped(
    from: ShortPageLocation,
    target: ShortPageLocation,
  ) {
    updateSlideEnabled(target.chapterIndex, true)
    val oldBookSkuId = from.bookTitle ?: manger.bookSkuId
    val currentBookSkuId = target.bookTitle ?: manger.bookSkuId
    val activityBookSkuId = manger.bookSkuId
    val book = manger.currentBook
    val activityBookId = book?.bookId ?: ""

    // A switch counts only when both ids are non-empty and differ.
    var bookSwitched = oldBookSkuId.isNotEmpty() && 
                       currentBookSkuId.isNotEmpty() && 
                       oldBookSkuId != currentBookSkuId
    // The activity's book info is refreshed on every flip where the manager has both ids, whether
    // or not the book switched.
    if (activityBookSkuId.isNotEmpty() && activityBookId.isNotEmpty()) {
      val prefix = if (bookSwitched) "-书籍切换" else ""
      val book = manger.currentBook
      Logger.info(TAG, "左右翻页${prefix}: bookSkuId=$activityBookSkuId, bookId=$activityBookId, bookName=${book?.bookName}")
      val activity = getReaderActivity()
      activity?.updateActivityBookInfo(activityBookSkuId, activityBookId)
    }

    if (bookSwitched) {
      val activity = getReaderActivity()
      activity?.onBookSwitched(oldBookSkuId, currentBookSkuId, from, target)
    }
  }

  /**
   * Pages are looked up by book title and page number. A missing page sends nothing. Progress
   * reaches the slide listener only when either page is of type 3, and exceptions are printed and
   * dropped.
   */
  private fun dispatchTransformationProgress(
    fromLocation: ShortPageLocation?,
    toLocation: ShortPageLocation?,
    flipProgress: Float,
  ) {
    try {
      Logger.debug("BookView", "dispatch trans formation progress: $flipProgress")
      if (fromLocation != null && toLocation != null) {
        val fromPage =
          manger.getPage(
            fromLocation.bookTitle,
            fromLocation.pageNumber,
          )
        val toPage =
          manger.getPage(
            toLocation.bookTitle,
            toLocation.pageNumber,
          )

        if (fromPage == null || toPage == null) {
          return
        }
        if (fromPage.pageType == 3 ||
          toPage.pageType == 3
        ) {
          mPageSlideListener?.onPageSlide(fromLocation, toLocation, flipProgress)
        }
      }
    } catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  /**
   * The forced recompute here runs before the caller's pageFlipEnd.
   */
  fun onPageFlipEnd(
    from: ShortPageLocation,
    target: ShortPageLocation,
  ) {
    updateSlideEnabled(target.chapterIndex, true)
  }

  /**
   * The view's own handlers for flipEnd and flipped run before the caller's listener sees the
   * event.
   */
  // ---- calls of the short reader screen ----

  /** The screen's interaction flag (not the init state): the pages take touches while it is set. */
  var initialized: Boolean
    get() = isEnabled
    set(value) = setInteractionEnabled(value)

  /**
   * Both aliases turn one page back through toPrevPage.
   */
  fun loadPrevChapter() = toPrevPage()

  fun turnPrevPage() = toPrevPage()

  fun refreshContent() = refreshPage()

  /** The reader's colours changed: pages are drawn again. */
  fun applyReaderStyle(style: Int) = onRefreshRequested()

  /** Back while a page turn runs is taken here, so the turn ends on its own and no menu opens over it. */
  fun handleBackPressed(): Boolean = isAnimationRunning()

  /**
   * Setting the View flag asks the window to keep the screen on while this view is visible.
   */
  fun updateKeepScreenOn(keepOn: Boolean) {
    keepScreenOn = keepOn
  }

  fun preLoadLayouts() = loadLayoutScene()

  fun prepareForDisplay() = initIfNeeded()

  fun getTransformation(): ShortSimulationTransformation? = transformation

  /** Takes the curl view out of its container so another page mode can be shown. */
  fun detachTransformation() {
    (transformation?.parent as? android.view.ViewGroup)?.removeView(transformation)
  }

  /**
   * Always opens at offset 0.
   */
  fun scrollToChapter(chapterNumber: Int, isUpdate: Boolean) = openChapterWithOffset(chapterNumber, 0)

  fun updateChapter(chapterNumber: Int) = openChapterWithOffset(chapterNumber, 0)

  fun resetPage(chapterNumber: Int) {
    // The index is reset before opening, so the chapter opens from the start of the composition.
    manger.setPageIndex(0)
    openChapterWithOffset(chapterNumber, 0)
    // The chapter shows from the first page it opens (while locked its paywall's, after an unlock the unlocked
    // text's), else the first page that holds it; not the story's first. Opened at the offset the story was
    // left at, its chapter shows the page it was left on: the last of its pages that starts within the offset.
    val composition = manger.getComposition(manger.readingBookSkuId())
    val pages = composition?.pages
    val offset = getReaderActivity()?.offset ?: 0
    // No saved offset, or a chapter other than the saved one, gives -1. Only the saved chapter at
    // a positive offset is looked up by where it was left.
    val left = if (offset <= 0 || chapterNumber != manger.getSavedChapterNumber()) -1
      else composition?.findPageLeftAt(chapterNumber, offset) ?: -1
    // Fallback order: the page left at, then the first page that opens the chapter, then the first
    // page holding any paragraph of it. indexOfFirst returns -1 when nothing matches.
    val first = left.takeIf { it >= 0 } ?: pages?.indexOfFirst { it.openingChapter() == chapterNumber }?.takeIf { it >= 0 }
      ?: pages?.indexOfFirst { p -> p.paragraphs.any { it.chapterNumber == chapterNumber } } ?: -1
    // Anything not found gives page 0.
    manger.setPageIndex(maxOf(first, 0))
  }

  fun setOnPageFlipListener(listener: PageFlipListener) {
    adapter.setPageFlipListener(
      object : PageFlipListener {
        override fun pageFlipEnd(
          from: ShortPageLocation,
          target: ShortPageLocation,
        ) {
          onPageFlipEnd(from, target)
          listener.pageFlipEnd(from, target)
        }

        override fun onPageViewAttached(
          view: View?,
          position: Int,
          state: Int,
        ) {
          listener.onPageViewAttached(view, position, state)
        }

        override fun onPageViewDetached(
          view: View?,
          position: Int,
          state: Int,
        ) {
          listener.onPageViewDetached(view, position, state)
        }

        override fun pageStartScroll(
          from: ShortPageLocation,
          target: ShortPageLocation,
        ) {
          listener.pageStartScroll(from, target)
        }

        override fun pageScrollCanceled(
          from: ShortPageLocation,
          target: ShortPageLocation,
        ) {
          listener.pageScrollCanceled(from, target)
        }

        override fun onPageViewUpdated(
          view: View?,
          position: Int,
          state: Int,
        ) {
          listener.onPageViewUpdated(view, position, state)
        }

        override fun pageFlipped(
          from: ShortPageLocation,
          target: ShortPageLocation,
        ) {
          onPageFlipped(from, target)
          listener.pageFlipped(from, target)
        }

        // The curl images are recaptured only in curl mode and only while no curl animation runs,
        // so a turn in progress keeps the images it started with.
        override fun onPagesRefreshed() {
          listener.onPagesRefreshed()
          // 仿真翻页未在动画中时重新生成页面截图
          if (app.reader.setting.ReaderSettings.isCurlFlipMode() && transformation != null) {
            if (!transformation!!.mAnimRunning) {
              transformation!!.updatePages(preBitmap, curBitmap, nextBitmap, false)
            }
          }
        }
      },
    )
  }

  /**
   * Computes the previous and next slide permissions and applies them to the carousel. Example
   * with 10 pages: at index 4, both directions are on. At index 0, the previous direction is on
   * only when a previous book exists and its composition has pages. At index 9, the next direction
   * is on only when the next book is preloaded or composed; otherwise a preload is requested and
   * next is off.
   */
  fun updateSlideEnabled(
    chapterNumber: Int,
    force: Boolean = false,
  ) {
    runCatching {
      val book = manger.getComposition(manger.bookSkuId)
      val pageIndex = manger.currentPageModel.pageNumber

      // 获取滑动控制状态
      val isPrevEnable: Boolean
      var isNextEnable = true
      // 当composition为null时的状态获取
      if (book == null) {
        // With no composition, previous is off only at chapter 1, page 0. Next is off only on the
        // last page of the last chapter.
        isPrevEnable = !(chapterNumber == 1 && pageIndex == 0)
        if (chapterNumber >= manger.getChapterCount() && manger.currentPageModel.isLastPage) {
          isNextEnable = false
        }
      } else {
        // 当composition存在时的详细逻辑
        val pages = book.pages
        val pageCount = pages.size
        val actualPage = pages.getOrNull(pageIndex)
        val actualText = actualPage?.text

        // 获取实际的书籍ID，用于检查预加载状态
        val realBookSkuId =
          if (actualText.isNullOrEmpty()) {
            manger.bookSkuId
          } else {
            actualText
          }

        // 检查上一页启用逻辑
        if (pageIndex == 0) {
          val prevBookSkuId = manger.getPrevBookSkuId(realBookSkuId)
          if (prevBookSkuId != null) {
            // 检查上一本书是否已缓存
            val prevBookComposition = manger.getComposition(prevBookSkuId)
            if (prevBookComposition != null && prevBookComposition.pages.isNotEmpty()) {
              viewModel?.schedulePreload()
              Logger.debug(TAG, "setSlideEnable: At first page, prev book $prevBookSkuId is cached, enabling prev slide")
              isPrevEnable = true
            } else {
              Logger.debug(TAG, "setSlideEnable: At first page, prev book $prevBookSkuId not cached, disabling prev slide")
              isPrevEnable = false
            }
          } else {
            // 没有上一本书，禁用上一页
            Logger.debug(TAG, "setSlideEnable: At first page, no prev book, disabling prev slide")
            isPrevEnable = false
          }
        } else {
          isPrevEnable = true
        }

        // 检查下一页启用逻辑
        if ((pageCount - pageIndex) <= 1) {
          val nextBookSkuId = manger.getNextBookSkuId(realBookSkuId)
          if (nextBookSkuId != null) {
            val isPreloaded = (context as? ShortActivity)?.viewModel?.isBookPreloaded(nextBookSkuId) ?: false
            if (isPreloaded || manger.isBookComposed(nextBookSkuId)) {
              Logger.debug(TAG, "setSlideEnable: Next book $nextBookSkuId is preloaded, enabling next slide")
            } else if (pageIndex < (pageCount - 1)) {
              Logger.debug(TAG, "setSlideEnable: Near last page, triggering preload for next book $nextBookSkuId")
              (context as? ShortActivity)?.preloadBook(realBookSkuId, nextBookSkuId)
            } else {
              // 最后一页且下一本书未预加载，触发预加载并禁用翻页
              Logger.debug(TAG, "setSlideEnable: At last page, next book $nextBookSkuId not preloaded, disabling next slide and triggering preload")
              (context as? ShortActivity)?.preloadBook(realBookSkuId, nextBookSkuId)
              isNextEnable = false
            }
          } else if (pageIndex < (pageCount - 1)) {
            // 没有下一本书，但仍然允许当前书的页面导航
            Logger.debug(TAG, "setSlideEnable: Not at last page (page $pageIndex/$pageCount), no next book but allowing current book navigation")
          } else {
            // 已经是最后一页，没有下一本书
            Logger.debug(TAG, "setSlideEnable: At last page, no next book, disabling next slide")
            isNextEnable = false
          }
        } else if (pageIndex >= (pageCount - 1)) {
          // 已经是最后一页
          val nextBookSkuId = manger.getNextBookSkuId(realBookSkuId)
          if (nextBookSkuId != null) {
            val isPreloaded = (context as? ShortActivity)?.viewModel?.isBookPreloaded(nextBookSkuId) ?: false
            if (isPreloaded) {
              Logger.debug(TAG, "setSlideEnable: At last page, next book $nextBookSkuId is preloaded, enabling next slide")
            } else {
              // 没有预加载下一本书，触发预加载并禁用翻页
              Logger.debug(TAG, "setSlideEnable: At last page (switched from vertical), next book $nextBookSkuId not preloaded, disabling next slide and triggering preload")
              (context as? ShortActivity)?.preloadBook(realBookSkuId, nextBookSkuId)
              isNextEnable = false
            }
          } else {
            // 没有下一本书，禁用下一页
            Logger.debug(TAG, "setSlideEnable: At last page, no next book, disabling next slide")
            isNextEnable = false
          }
        }
      }
      Logger.debug(TAG, "setSlideEnable: enablePrev=$isPrevEnable, enableNext=$isNextEnable, pageIndex=$pageIndex, chapterNumber=$chapterNumber")

      // 应用滑动控制状态
      if (force || binding.carousel.hasEnablementChanged(isPrevEnable, isNextEnable)) {
        binding.carousel.updateTransitions(isPrevEnable, isNextEnable)
      }
    }.exceptionOrNull()?.printStackTrace()
  }

  companion object {
    const val TAG = "BookView"
    const val FLIP_MODE_HORIZONTAL = 0
    const val FLIP_MODE_SLIDE = 1
    const val FLIP_MODE_CURL = 2
    const val FLIP_MODE_NORMAL = 3
  }

  fun isInitialized(): Boolean = isInit

  /**
   * Calls the interface's default implementation, not the superclass view's.
   */
  override fun setInteractionEnabled(enabled: Boolean) {
    super<IBookView>.setInteractionEnabled(enabled)
  }

  /** The short reader screen this view is in, when it is one. */
  @JvmName("shortReaderActivity")
  private fun getReaderActivity(): ShortActivity? = context as? ShortActivity

  /** Swiping between pages; a paywall dialog turns it off, restorePaging turns it back on. */
  var pagingEnabled: Boolean
    get() = isSlideEnabled()
    set(value) {
      // True forces a recompute and applies its result. False blocks both directions.
      if (value) updateSlideEnabled(manger.chapterNumber3, true)
      else binding.carousel.updateTransitions(false, false)
    }

  /** Paging is enabled again as the given chapter's position allows. */
  fun restorePaging(chapterNumber: Int, force: Boolean) = updateSlideEnabled(chapterNumber, force)
}
