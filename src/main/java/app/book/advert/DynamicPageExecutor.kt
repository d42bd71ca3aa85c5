/*
 * Inserts ad pages into the page list of the reader's current section and keeps the reader's
 * current-page index in step with the shifted list. A page turn enters through execute or
 * turnPrevPage, which call handleCrossChapterFlip; it works out the page number next to the target
 * page, fills an AdPageParams and passes it to insertAdPage. insertAdPage turns that number into a
 * list index, checks it with canInsertAt and momentManager.canShowAd, then calls changePageIndex,
 * which strips the existing ad pages, moves the activity's current index and returns where the new
 * page goes. The list from bookManager.currentSection is changed in place, so the DrawLineManager
 * chapter update and notifyPageChanged must follow a successful add.
 */
package app.book.advert

import android.content.Context
import app.ads.AdPageParams
import app.ads.PageProgress
import app.bookcopy.ReaderAdConfig
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import logging.Logger
import app.page.buffer.PageBuffer
import advert.AdvertMomentManager
import listener.IBookActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.DrawLineManager
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

/**
 * One instance per activity; getBookActivity casts the injected context to IBookActivity, and
 * every index correction and redraw goes through that cast, so they do nothing when the context is
 * not one.
 */
@ActivityScoped
class DynamicPageExecutor @Inject constructor(@ActivityContext var context: Context, val bookManager: BookManager){

    @Inject
    lateinit var momentManager: AdvertMomentManager   // 注入广告展示时机管理器

    // 移除指定类型的页面
    fun  removePagesOfType(pages: MutableList<PageBuffer>, pageType: Int){
        // 处理页面列表中的广告页
        val iterator = pages.iterator()
        while (iterator.hasNext()) {
            val page = iterator.next()
            if (page.pageIndex == pageType) {
                iterator.remove() // 移除广告页
            }
        }
    }

    /**
     * Called while pages still holds the old ad pages; it counts type-3 pages whose lineCount is
     * at most the current index, removes all type-3 pages, pushes a corrected current index to the
     * activity and returns an index clamped to 0..pages.size of the stripped list, which the
     * caller must use before the list changes again.
     */
    fun changePageIndex(insertIndex: Int, flipNext: Boolean,pages:MutableList<PageBuffer>): Int {
        var inset = insertIndex
        // Read before any removal, so it is an index into the list that still contains the old ad
        // pages.
        val currentPageIndex = bookManager.pageIndex  // 获取当前页面索引
        Logger.d("DynamicPageExecutor", "changePageIndex: 输入参数 insetIndex=$inset, flipNext=$flipNext, pages.size=${pages.size}, currentPageIndex=$currentPageIndex")
        
        if (flipNext) {
            // 向后翻页逻辑
            var forwardRemovedSize = 0 // 剪切广告页的数量
            pages.forEach { p ->
                if (p.lineCount <= currentPageIndex) { // 如果广告页在已翻页的范围内
                    if (p.pageIndex == 3) { // 页面类型 3 为广告页
                        forwardRemovedSize++ // 增加移除的广告页数量
                    }
                }
            }
            // 插入点不在当前页之后时，当前页索引需后移一位
            val forwardAddedSize = if (inset > currentPageIndex) {
                0
            } else {
                1
            }
            Logger.d("DynamicPageExecutor", "向后翻页: forwardRemovedSize=$forwardRemovedSize, forwardAddedSize=$forwardAddedSize")
            // 移除所有广告页
            removePagesOfType(pages, 3)

            // 修正当前页索引
            val bookActivity = getBookActivity()
            bookActivity?.setCurrentPageIndex(currentPageIndex + forwardAddedSize - forwardRemovedSize)

            // 计算新的插入索引：原始插入位置减去移除的广告页数量
            var resultIndex = inset - forwardRemovedSize
            
            // 确保索引在有效范围内
            val finalIndex = max(0, min(resultIndex, pages.size))
            Logger.d("DynamicPageExecutor", "向后翻页结果: resultIndex=$resultIndex, finalIndex=$finalIndex")
            return finalIndex
        } else {
            Logger.d("DynamicPageExecutor", "向前翻页: 原始insetIndex=$inset")
            // 向前翻页逻辑
            var forwardRemovedSize = 0
            pages.forEach { p ->
                if (p.lineCount <= currentPageIndex) { // 如果广告页在已翻页的范围内
                    if (p.pageIndex == 3) { // 页面类型 3 为广告页
                        forwardRemovedSize++ // 增加移除的广告页数量
                    }
                }
            }
            removePagesOfType(pages, 3)
            // Three cases after removal: an insert point past the stripped list moves current back
            // by the removed count plus one, floored at 0; with counted ad pages and an earlier
            // insert point, current drops by that count; otherwise it drops by one only when the
            // insert point lies before it. Example: current 5, inset 3, one counted ad page, 10
            // pages left gives current 4 and result index 4.
            val newcrtPNumber: Int = if (inset >= pages.size) {
                max(0, currentPageIndex - forwardRemovedSize - 1)
            } else {
                if (forwardRemovedSize > 0 && inset < currentPageIndex) {
                    currentPageIndex - forwardRemovedSize
                } else {
                    // 只有当插入点在当前页之前时，才需要向前移动
                    if (inset < currentPageIndex) currentPageIndex - 1 else currentPageIndex
                }
            }
            Logger.d("DynamicPageExecutor", "向前翻页索引计算: forwardRemovedSize=$forwardRemovedSize, insetIndex=$inset, pages.size=${pages.size}, currentPageIndex=$currentPageIndex, newPageIndex=$newcrtPNumber")
            // 修正当前页索引
            val bookActivity = getBookActivity()
            bookActivity?.setCurrentPageIndex(newcrtPNumber)

            // 向前翻页时，应该在原始插入位置之后添加广告页
            val resultIndex = inset + 1
            
            // 确保索引在有效范围内
            val finalIndex = max(0, min(resultIndex, pages.size))
            Logger.d("DynamicPageExecutor", "向前翻页结果: forwardRemovedSize=$forwardRemovedSize, newPageIndex=$newcrtPNumber, resultIndex=$resultIndex, finalIndex=$finalIndex")
            return finalIndex
        }
    }

/**
     * 将广告参数转换为页面
     */
    fun createAdPage(params: AdPageParams): PageBuffer {
        // 创建广告页面
        val adPage = PageBuffer()
        // Type 3 is the marker that removePagesOfType, countAdPages, getAdPageIndex and
        // canInsertAt test for; the params object is kept as the page's layout.
        adPage.pageIndex = 3
        adPage.pageLayout = params
        return adPage
    }

    /**
     * 统计广告页数量
     */
    fun countAdPages(): Int {
        val chapterBuffer = bookManager.currentSection
        val pages = chapterBuffer?.pageList
        // Returns 0 when there is no current section.
        return pages?.count { it.pageIndex == 3 } ?: 0
    }


    /**
     * 获取广告页索引
     * @return 广告页索引，-1表示没有广告页
     */
    fun getAdPageIndex(): Int {
        val chapterBuffer = bookManager.currentSection
        val pages = chapterBuffer?.pageList
        // Reports only the first ad page; the lambda is inline, so return index exits
        // getAdPageIndex itself.
        pages?.forEachIndexed { index, page ->
            if (page.pageIndex == 3) {
                return index
            }
        }
        return -1
    }


    /**
     * 获取书籍活动的辅助方法
     */
    fun getBookActivity(): IBookActivity? {
        // as? yields null when the context is not an IBookActivity, and callers use ?. so their
        // updates are then skipped.
        return context as? IBookActivity
    }

    // 通过页码查找索引
    fun findIndexByPageNumber(pageNumber: Int): Int {
        val chapterBuffer = bookManager.currentSection  // 获取当前章节
        val pages = chapterBuffer?.pageList  // 获取当前章节的页面列表
        pages?.let {
            if (it.isNotEmpty()) {
                // Page numbers are matched against columnCount, not list position, and the search
                // runs only when pageNumber does not exceed the list size, so a larger number
                // returns -1 even if some page carries it; the first matching page wins.
                if (pageNumber <= it.size) {
                    it.forEachIndexed { index, page ->
                        Logger.d("DynamicPageExecutor", "inde: $index, pageNumber: ${page.columnCount}, params: $pageNumber")
                        if (page.columnCount == pageNumber) {
                            return index// 找到页码对应的索引
                        }
                    }
                }
            }
        }
        return -1
    }

    fun onPageSelected(position: Int){

    }

    fun release() {

    }
    
    /**
     * 公共方法：插入广告页
     */
    fun insertAdPage(params: AdPageParams) {
        // 是否成功插入广告页
        var isAdInserted = false

        // Nothing is inserted unless the section's pageStart is 0. An out-of-bounds request goes
        // to the list start or end; otherwise insertIndex must lie in 1..pageSize and pass
        // canInsertAt. Both paths also need momentManager.canShowAd, and only a completed add sets
        // isAdInserted.
        Logger.d("DynamicPageExecutor", "=== 开始插入广告页 ===")
        Logger.d("DynamicPageExecutor", "广告参数: pageIndex=${params.pageIndex}, pageNumber=${params.pageNumber}, flipNext=${params.isFlipNext}, isOutOfBounds=${params.isOutOfBounds}")
        
        // 1、获取当前章节页面列表和页码
        val crtPNumber  = bookManager.pageIndex  // 获取当前页面索引（0-1-2-3-4）
        val crtCNumber = bookManager.chapterNumber  // 获取当前章节索引
        var insertIndex = params.pageIndex
        val pageNumber = params.pageNumber
        
        // 2、获取当前章节的页面列表
        val chapterBuffer = bookManager.currentSection  // 获取当前章节
        val pages = chapterBuffer?.pageList  // 获取当前章节的页面列表
        val pageSize = pages?.size ?: 0
        
        Logger.d("DynamicPageExecutor", "当前状态: crtPNumber=$crtPNumber, crtCNumber=$crtCNumber, pageSize=$pageSize")
        
        // 3、处理页码插入
        val isPreChapterAdPage = chapterBuffer?.pageStart == 0
        
        // A positive pageNumber takes precedence over pageIndex and is resolved by
        // findIndexByPageNumber, whose -1 for an unknown number fails the insertIndex>0 test
        // below; otherwise a positive pageIndex is used as is, and anything else becomes -1, so
        // index 0 is reached only through the out-of-bounds path.
        if (pageNumber > 0) {
            insertIndex = findIndexByPageNumber(pageNumber)
            Logger.d("DynamicPageExecutor", "按页码插入: pageNumber=$pageNumber, insetIndex=$insertIndex")
        }else if (insertIndex > 0) {
            Logger.d("DynamicPageExecutor", "按索引插入: pageIndex=$insertIndex, insetIndex=$insertIndex")
        }else{
            insertIndex = -1
        }
        
        // 4、检查是否可以插入广告页
        if (params.isOutOfBounds && isPreChapterAdPage) {
            // 4.1、超出边界情况，直接调用verifySlideReaderAd检查广告时机
            Logger.d("DynamicPageExecutor", "超出边界情况，直接调用verifySlideReaderAd检查广告时机")
            
            // 生成广告页
            val adPage = createAdPage(params)
            isAdInserted = false
            val pages = chapterBuffer?.pageList
            // The boundary target is 0 when the request ran past the start, otherwise the end of
            // the list.
            if(pages!=null && momentManager.canShowAd(params)){
                // 修正超出边界的插入索引
                val boundaryInsetIndex = if (params.isForwardOutOfBounds) {
                    // 向前超出边界，插入到开头
                    0
                } else {
                    // 向后超出边界，插入到末尾
                    pages.size
                }
                
                // 使用统一的changePageIndex方法计算最终插入索引
                val finalInsetIndex = changePageIndex(boundaryInsetIndex, params.isFlipNext, pages)

                // 边界检查：确保insetIndex在有效范围内
                if (finalInsetIndex < 0 || finalInsetIndex > pages.size) {
                    Logger.w("DynamicPageExecutor", "超出边界插入索引超出范围: insetIndex=$finalInsetIndex, pages.size=${pages.size}，跳过插入")
                } else {
                    // 插入到列表里面
                    pages.add(finalInsetIndex, adPage)
                    Logger.d("DynamicPageExecutor", "超出边界情况成功插入广告页: boundaryInsetIndex=$boundaryInsetIndex, finalInsetIndex=$finalInsetIndex, pages.size=${pages.size}")
                    isAdInserted = true
                }
            }
        } else if (insertIndex>0 && isPreChapterAdPage && insertIndex <= pageSize && canInsertAt(insertIndex)) {
            // 4.2、正常情况，验证插入位置
            
            // 生成广告页
            val adPage = createAdPage(params)
            isAdInserted = false
            val pages = chapterBuffer?.pageList
            // changePageIndex receives an index into the list that still holds the old ad pages
            // and removes them before the add.
            if(pages!=null && momentManager.canShowAd(params)){
                // 使用统一的changePageIndex方法计算最终插入索引
                val finalInsetIndex = changePageIndex(insertIndex, params.isFlipNext, pages)
                // 边界检查：确保insetIndex在有效范围内
                if (finalInsetIndex < 0 || finalInsetIndex > pages.size) {
                    Logger.w("DynamicPageExecutor", "插入索引超出范围: insetIndex=$finalInsetIndex, pages.size=${pages.size}，跳过插入")
                } else {
                    // 插入到列表里面
                    pages.add(finalInsetIndex, adPage)
                    Logger.d("DynamicPageExecutor", "正常情况成功插入广告页: insetIndex=$finalInsetIndex, pages.size=${pages.size}")
                    isAdInserted = true
                }
            }
        }
        
        // 5、更新DrawLineManager的数据源，确保广告页索引正确
        if (isAdInserted) {
            // Runs only after an add, passing the same changed section so DrawLineManager's ad
            // indexes match, then asks the activity to redraw.
            DrawLineManager.AdManager.getInstance().updateChapter(chapterBuffer)
            val bookActivity = getBookActivity()
            bookActivity?.notifyPageChanged()
        }
    }
    
    /**
     * False when the reader is on an ad page now, when the list is null or empty, when insetIndex
     * is at or past the end, or when the page at insetIndex is an ad page; with the caller's
     * insertIndex>0 check this leaves 1..size-1. A negative index would fail in pages[insetIndex],
     * and the caller only passes positive ones.
     */
    fun canInsertAt(insetIndex: Int): Boolean {
        val chapterBuffer = bookManager.currentSection  // 获取当前章节
        val pages = chapterBuffer?.pageList  // 获取当前章节的页面列表
        val crtPNumber = bookManager.pageIndex  // 获取当前页面索引

        // 检查当前页是否为广告页，广告页不允许插入
        val currentPageInfo = pages?.getOrNull(crtPNumber)
        if (currentPageInfo?.pageIndex == 3) {
            return false
        }

        if (pages != null && pages.isNotEmpty() && insetIndex < pages.size) {
            val insertPageInfo = pages[insetIndex]
            val nextIndex = insetIndex + 1
            if (nextIndex < pages.size) {
                val nextPageInfo = pages[nextIndex]
            }
            // 插入位置不是广告页时允许插入
            if (insertPageInfo.pageIndex != 3) {
                return true
            }
        }
        return false
    }
    
    /**
     * 插入广告页到指定位置
     * @param flipNext 是否向后翻页
     * @param pageNumber 插入位置
     */
    fun insertAdAt(flipNext: Boolean, pageNumber: Int) {
        // Only pageNumber is set; a forward request targets the following number, so flipNext with
        // pageNumber 7 asks for 8, resolved against columnCount by findIndexByPageNumber.
        val params = AdPageParams(1)
        params.pageNumber = if (flipNext) {
            pageNumber + 1
        } else {
         pageNumber
        }
        insertAdPage(params)
    }

    /**
     * 处理跨章节翻页场景下的广告页判定
     */
    fun handleCrossChapterFlip(from: PageProgress, target: PageProgress, isCrossChapter: Boolean, recordImpression: Boolean, flipNext: Boolean) {
        // target.page is used as an index into bookManager.currentSection's list without a range
        // check, so that section must be the target's and the index valid.
        var chapterBuffer = bookManager.currentSection
        var targetPageIndex = target.page
        var pages = chapterBuffer?.pageList
        // Turning off an ad page hides its ad: the view's status goes to the reader, which counts pages from here again.
        if (bookManager.getPage(from.chapterIndex, from.page)?.pageIndex == 3) momentManager.readerAdvertManager.insertAdvertView?.hideAdvert()

        if (isCrossChapter) {
            Logger.d(TAG, "跨章节翻页：从[第${from.chapterNumber}章]到[第${target.chapterNumber}章]，继续累积计算翻页数")
        }

        if (chapterBuffer != null && pages != null && pages.isNotEmpty()) {
            val currentPageBuffer = pages[targetPageIndex]
            val pageSize = chapterBuffer.pageCount
            val currentPageNumber = currentPageBuffer.columnCount
            countAdPages()
            // Insertion happens only when the static AdvertMomentManager.isEnabled() allows it;
            // totalPages counts non-locked pages and bounds the page number.
            if (AdvertMomentManager.isEnabled()) {
                    val totalPages = bookManager.nonLockedPageCount

                    // 先计算插入页码，再判断是否越界
                    val insertPageNumber = if (flipNext) currentPageNumber + 1 else currentPageNumber - 1
                    // Example: turning back from page number 1 gives 0, out of bounds and
                    // forward-out-of-bounds; turning forward from page totalPages gives
                    // totalPages+1, out of bounds but not forward.
                    val isOutOfBounds = !(insertPageNumber >= 1 && insertPageNumber <= totalPages)
                    val isForwardOutOfBounds = insertPageNumber < 1

                    if (isOutOfBounds) {
                        Logger.d(TAG, "广告插入页码超出边界: insertPageNumber=$insertPageNumber, totalPages=$totalPages, isForwardOutOfBounds=$isForwardOutOfBounds")
                    }

                    // 获取广告展示参数
                    val adPageParams = AdPageParams(1)
                    adPageParams.pageIndex = targetPageIndex
                    adPageParams.isFlipNext = flipNext
                    adPageParams.pageNumber = insertPageNumber
                    adPageParams.crtCNumber = chapterBuffer.firstLine
                    adPageParams.pageSize = pageSize
                    // Below experiment level 3 the flag is cleared and insertAdPage takes the
                    // normal path: a page number of 0 falls back to pageIndex, set here to
                    // targetPageIndex, while totalPages+1 finds no index unless some page carries
                    // that number.
                    adPageParams.isOutOfBounds = if (ReaderAdConfig.getExperimentLevel() > 2) isOutOfBounds else false
                    adPageParams.isForwardOutOfBounds = isForwardOutOfBounds
                    adPageParams.startPageNumber = insertPageNumber
                    adPageParams.endPageNumber = insertPageNumber
                    insertAdPage(adPageParams)
                }
        }
    }

    companion object {
        const val TAG = "DynamicPageExecutor"
    }

    /** A page turn forward: ad pages are placed for the pages ahead. */
    fun execute(from: PageProgress, target: PageProgress, isCrossChapter: Boolean, continuous: Boolean, recordImpression: Boolean) {
        handleCrossChapterFlip(from, target, isCrossChapter, recordImpression, true)
    }

    /** A page turn back: ad pages are placed for the pages behind. */
    fun turnPrevPage(from: PageProgress, target: PageProgress, isCrossChapter: Boolean, continuous: Boolean, recordImpression: Boolean) {
        handleCrossChapterFlip(from, target, isCrossChapter, recordImpression, false)
    }
}
