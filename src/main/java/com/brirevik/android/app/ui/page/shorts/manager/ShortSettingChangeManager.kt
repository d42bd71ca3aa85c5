/*
 * Turns reader setting changes and page-position events on the short-drama screen into calls on
 * the book view, the two reader views or ShortViewModel, logging each change. Font size, line
 * spacing and font type go to IBookView, while the relayout variants go to the view model. The
 * scroll and progress callbacks store the page number and progress fraction in ShortManager.
 * relayoutCurrentPage and notifySettingsChanged later read those values back, so the stored
 * position is only as fresh as the last scroll event. The error view is themed from ShortTheme's
 * current model and comes in two variants, chosen by a boolean.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.shorts.view.ShortView
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import app.layout.ReaderPaint
import kb.IBookView
import logging.Logger
import app.reader.setting.ReaderSettings
import app.shorts.theme.ShortTheme
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

/**
 * 短剧设置变更管理器
 * 处理阅读器设置变更时的相关操作
 */
@ActivityScoped
class ShortSettingChangeManager @Inject constructor(
    private val shortManager: ShortManager
) {
    
    companion object {
        const val TAG = "ShortSettingChangeMgr"
    }

    /**
     * 处理字体大小变更
     */
    fun onFontSizeChanged(
        type: Int, 
        currentPageNumber: Int, 
        currentPageProgress: Float, 
        iBookView: IBookView
    ) {
        Logger.i(TAG, "字体大小变更: type=$type, offset=$currentPageNumber, offsetRatio=$currentPageProgress")
        
        // The page number and progress are passed through unchanged, so the book view can restore
        // the same reading spot after re-measuring.
        iBookView.onFontSizeChanged(
            type, 
            currentPageNumber, 
            currentPageProgress
        )
    }

    /**
     * 处理行间距变更
     */
    fun onLineSpacingChanged(
        currentPageProgress: Int, 
        progress: Float, 
        iBookView: IBookView
    ) {
        Logger.i(TAG, "行间距变更: offset=$currentPageProgress, offsetRatio=$progress")
        
        iBookView.onLineSpacingChanged(
            currentPageProgress, 
            progress
        )
    }

    /**
     * 处理主题变更
     */
    fun onThemeChanged(
        verticalView: ShortVerticalView,
        horizontalView: ShortView,
        container: View?,
        big: Boolean
    ) {
        Logger.i(TAG, "主题变更")
        
        // 刷新视图
        verticalView.onViewRefresh()
        // Both the vertical and horizontal views are refreshed whichever flip mode is active. The
        // error view is then re-themed with the caller's big flag.
        horizontalView.onRefreshRequested()
        
        // 更新错误视图主题
        updateErrorView(container, big)
    }

    /**
     * 处理字体类型变更
     */
    fun onFontTypeChanged(
        currentPageNumber: Int, 
        currentPageProgress: Float, 
        iBookView: IBookView,
        onUpdateSetting: () -> Unit
    ) {
        Logger.i(TAG, "字体类型变更: offset=$currentPageNumber, offsetRatio=$currentPageProgress")
        
        // The setting update runs first, so the book view lays out with the new font type rather
        // than the old one.
        onUpdateSetting()
        
        iBookView.onFontTypeChanged(
            currentPageNumber, 
            currentPageProgress
        )
    }

    /**
     * 按偏移重新排版
     */
    fun relayoutWithOffset(
        currentPageNumber: Int, 
        viewModel: ShortViewModel
    ) {
        Logger.i(TAG, "重新排版: offset=$currentPageNumber")
        
        // These relayout methods differ only in which view-model call they make and what position
        // they hand over. This one passes just the page number.
        viewModel.reComposeWithOffset(currentPageNumber)
    }

    /**
     * 处理重新排版
     */
    fun relayout(
        viewModel: ShortViewModel
    ) {
        Logger.i(TAG, "重新排版(无偏移)")
        
        viewModel.reComposeCurrent()
    }

    /**
     * 处理重新排版当前章节
     */
    fun relayoutCurrentChapter(
        currentPageNumber: Int, 
        viewModel: ShortViewModel
    ) {
        Logger.i(TAG, "重新排版当前章节: pageNumber=$currentPageNumber")
        
        viewModel.reComposeCurrentChapter(currentPageNumber)
    }

    /**
     * 按模糊偏移重新排版
     */
    fun relayoutBlurOffset(
        currentPageNumber: Int, 
        currentPageProgress: Float,
        viewModel: ShortViewModel
    ) {
        Logger.i(TAG, "重新排版(模糊偏移): offset=$currentPageNumber, offsetRatio=$currentPageProgress")
        
        viewModel.reComposeWithFuzzyOffset(
            currentPageNumber, 
            currentPageProgress
        )
    }

    /**
     * 按当前页偏移重新排版
     */
    fun relayoutCurrentPage(
        viewModel: ShortViewModel
    ) {
        // The position comes from ShortManager, as last written by onPageScrolled or
        // onPageProgress, not from the caller.
        val currentPageNumber = shortManager.getPageNumber()
        val currentPageProgress = shortManager.getPageProgress()
        
        Logger.i(TAG, "重新排版(当前页偏移): offset=$currentPageNumber, offsetRatio=$currentPageProgress")
        
        viewModel.reComposeWithFuzzyOffset(
            currentPageNumber, 
            currentPageProgress
        )
    }

    /**
     * 更新错误视图主题
     */
    fun updateErrorView(container: View?, big: Boolean) {
        // A null container does nothing. A missing root or image view is tolerated through safe
        // calls.
        if (container == null) return
        
        val root = container.findViewById<View>(R.id.root_layout)
        root?.setBackgroundColor(ShortTheme.currentModel.backgroundColor)
        
        // big true gives the empty-result picture and text. false gives the network-error ones.
        // bindErrorView maps style 1 to true.
        val imgSrc = if (big) R.drawable.ic_empty_bg else R.drawable.ic_network_error_bg
        val noDataImage = container.findViewById<ImageView>(R.id.no_data_top)
        noDataImage?.setImageResource(imgSrc)
        
        val discountDesId = if (big) R.string.no_results else R.string.network_error_hint
        val remainText = container.findViewById<TextView>(R.id.error_remain)
        // The error_remain text view is dereferenced without a null check, so the container must
        // have one.
        remainText.setText(discountDesId)
        remainText.setTextColor(ShortTheme.currentModel.tintColor)
    }

    /**
     * 刷新分页边距并获取分页模式
     * @return 当前阅读方式
     */
    fun refreshAndGetCount(): Int {
        // Layout defaults are applied to the shared ReaderPaint before the flip mode is read and
        // returned.
        ReaderPaint.getInstance().applyLayoutDefault()
        return ReaderSettings.getFlipMode()
    }

    /**
     * References set by attachReaderViews and bindErrorView.
     */
    private var verticalView: ShortVerticalView? = null
    private var horizontalView: ShortView? = null
    private var errorContainer: View? = null

    /** Keeps the reader's views for later theme changes and shows the one the flip mode uses. */
    fun attachReaderViews(verticalView: ShortVerticalView, horizontalView: ShortView, errorContainer: View?, ready: Boolean) {
        this.verticalView = verticalView
        this.horizontalView = horizontalView
        this.errorContainer = errorContainer
        // When the reader is not ready, the stored container gets the network-error variant right
        // away.
        if (!ready) updateErrorView(errorContainer, false)
    }

    /** Themes the error view; style 1 is the empty-result variant. */
    fun bindErrorView(container: View?, style: Int) {
        errorContainer = container
        // Replaces the stored container as well as theming it. For example, style 1 gives the
        // empty-result look, and 0 or any other value gives the network-error look.
        updateErrorView(container, style == 1)
    }

    /** Remembers where the reader is, which a later relayout goes back to. */
    fun onPageScrolled(pageNumber: Int, pageProgress: Float, iBookView: IBookView) {
        // Only the position is stored. iBookView is not used.
        shortManager.pageNumber = pageNumber
        shortManager.pageProgress = pageProgress
    }

    fun onPageScrolled(position: Int, positionOffsetPixels: Int, positionOffset: Float, iBookView: IBookView) {
        // The pixel offset is dropped. The position and the fractional offset become the page
        // number and progress.
        onPageScrolled(position, positionOffset, iBookView)
    }

    /** A scroll in progress; [onFinished] runs once it reaches the end of the page. */
    fun onPageScrolling(pageNumber: Int, pageProgress: Float, iBookView: IBookView, onFinished: () -> Unit) {
        onPageScrolled(pageNumber, pageProgress, iBookView)
        // onFinished fires only when progress has reached 1 or more. For example, 0.98 stores the
        // position without calling it, while 1.0 calls it.
        if (pageProgress >= 1f) onFinished()
    }

    fun onPageProgress(pageNumber: Int, pageProgress: Float, viewModel: ShortViewModel) {
        // Same storage as onPageScrolled. The view model is not called.
        shortManager.pageNumber = pageNumber
        shortManager.pageProgress = pageProgress
    }

    fun onPageShown(chapterNumber: Int, viewModel: ShortViewModel) {
        shortManager.updateChapterNumber(chapterNumber)
        // The chapter number is updated first, so the read-ahead refresh is based on the newly
        // shown chapter.
        viewModel.refreshCacheAhead()
    }

    fun onChapterLoad(chapterNumber: Int, viewModel: ShortViewModel) {
        shortManager.updateChapterNumber(chapterNumber)
        // The chapter number is updated before the view model is told that layout is done.
        viewModel.notifyLayoutDone(true)
    }

    /** Settings changed while the reader was away: lay out again at the same place. */
    fun notifySettingsChanged(viewModel: ShortViewModel) {
        // Uses the position last stored by the scroll or progress callbacks, with the fuzzy-offset
        // relayout used by relayoutCurrentPage.
        viewModel.reComposeWithFuzzyOffset(shortManager.pageNumber, shortManager.pageProgress)
    }
}
