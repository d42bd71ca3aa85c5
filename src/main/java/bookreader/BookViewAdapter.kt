/*
 * Supplies a three-view carousel (previous, current, next) whose RenderLayerView pages are filled
 * from BookManager, and forwards each update and the flip end to an optional PageFlipListener.
 * updateCurrentPage is the core: it builds a target position from the manager's chapter and page
 * shifted by the flip direction, lets bookManager.updateModel resolve it, renders it, then
 * compares it with the remembered position to choose which chapter-change notifications to send.
 * The remembered position starts null, so no chapter notification fires on the first current-page
 * update; that call only stores the position. In flip mode 3 the side pages are hidden and only
 * the current page is shown.
 */
package bookreader

import android.content.Context
import android.view.View
import app.ads.PageProgress
import app.reader.config.ReaderSettings
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.RenderLayerView
import com.brirevik.android.app.ui.page.book.widget.ReaderCarousel
import javax.inject.Inject
import logging.Logger
import dagger.hilt.android.qualifiers.ApplicationContext

/**
 * 书籍视图适配器
 * 用于管理翻页效果中的页面切换逻辑
 * 包含当前页面、上一页和下一页三个视图
 */
class BookViewAdapter @Inject constructor(
    @ApplicationContext private val context: Context,
    val bookManager: BookManager

) : ReaderCarousel.CarouselAdapter{

    /**
     * PAGE_BACKWARD and PAGE_FORWARD are the direction values matched in updateCurrentPage, and
     * DIRECTION_STAY selects the jump notification there; the INDEX constants are not read in this
     * class.
     */
    companion object {
        private const val TAG = "BookViewAdapter"

        // 页面方向常量
        private const val PAGE_BACKWARD = -1  // 上一页
        private const val PAGE_FORWARD = 1    // 下一页

        const val DIRECTION_STAY = 0
        /** 页面总数，固定为3页 */
        const val PAGE_COUNT = 3
        /** 翻页方向常量 - 后退 */
        const val DIRECTION_BACKWARD = -1 // 如果 state 是 -1，则翻前一页

        const val INDEX_FORWARD = 1   // 下一页
        const val INDEX_STAY = 0      // 当前页
        const val INDEX_BACKWARD = -1 // 上一页

    }

    /**
     * The three view fields record the view last passed to each update method, set after the
     * listener has been called.
     */
    var nextView: View?=null

    var currentView: View?=null

    var prevView: View?=null


    var listener: PageFlipListener?=null

    /**
     * Has no effect until updateCurrentPage has stored a position, because currentPosition is
     * still null before that.
     */
    fun setPageIndex(index: Int){
        currentPosition?.pageIndex=index
    }

    // 位置记录器，用于跟踪当前位置
    private var currentPosition: PageProgress? = null


    /**
     * Always three, matching the previous, current and next slots.
     */
    override fun count(): Int = PAGE_COUNT


    /**
     * The four notify methods only log the chapter pair and forward it to the listener; with no
     * listener set they do nothing beyond logging.
     */
    fun notifyChapterChangedDiscrete(from: PageProgress, target: PageProgress) {
        Logger.log("BookViewAdapter", "章节变更-（非连贯操作）: ${from.chapterIndex} -> ${target.chapterIndex}")
        listener?.onChapterChangedDiscrete(from, target)
    }


    fun notifyChapterChanged(from: PageProgress, target: PageProgress) {
        Logger.log("BookViewAdapter", "章节变更: ${from.chapterIndex} -> ${target.chapterIndex}")
        listener?.onChapterChanged(from, target)

    }

    /**
     * 章节变更-跳转（非连贯操作）
     */
    fun notifyChapterJumped(from: PageProgress, target: PageProgress) {
        Logger.log("BookViewAdapter", "章节变更-跳转（非连贯操作）: ${from.chapterIndex} -> ${target.chapterIndex}")
        listener?.onChapterJumped(from, target)

    }

    fun notifyChapterLocated(from: PageProgress, target: PageProgress) {
        Logger.log("BookViewAdapter", "章节变更-跳转（非连贯操作）- 定位到指定位置: ${from.chapterIndex} -> ${target.chapterIndex}")
        listener?.onChapterLocated(from, target)

    }


    /**
     * 更新前一页内容
     */
    override fun updatePrevPage(v: View?, position: Int, direction: Int) {
        Logger.log("BookViewAdapter", "更新前一页 view tag"+ v?.getTag()+" index: $position 翻页方向 state:$direction")
        if (v is RenderLayerView) {
            // The previous-page model is requested in both flip modes; mode 3 draws it as an image
            // on a hidden view instead of rendering it as a page.
            val model = bookManager.createPreviousRequest()
            if (ReaderSettings.isFlipMode3()) {
                v.visibility = View.INVISIBLE;
                //更新前一页的图片
                v.updateImage(model)
            } else {
                v.updatePage(model)
                v.setGuideViewVisibility(View.GONE)
            }
            // Side pages intercept touches while the current page releases them in
            // updateCurrentPage, so input reaches only the visible page.
            v.setInterceptTouch(true)

        }
        listener?.onPrevPageUpdated(v,position,direction)
        prevView = v
    }

    override fun updateCurrentPage(v: View?, position: Int, direction: Int) {

        Logger.log("BookViewAdapter", "更新当前页 view tag"+ v?.getTag()+" index: $position 翻页方向 state:$direction")
        // The when block overwrites chapterIndex and pageIndex, for example direction 1 with
        // manager page 4 gives page 5 in the same chapter, and any direction other than -1 or 1
        // keeps page 4.
        val defaultModel = PageProgress(-10000)
        when (direction) {
            PAGE_BACKWARD -> {
                defaultModel.chapterIndex = bookManager.chapterNumber
                defaultModel.pageIndex = bookManager.pageIndex - 1
            }
            PAGE_FORWARD -> {
                defaultModel.chapterIndex = bookManager.chapterNumber
                defaultModel.pageIndex = bookManager.pageIndex + 1
            }
            else -> {//DIRECTION_STAY
                defaultModel.chapterIndex = bookManager.chapterNumber
                defaultModel.pageIndex = bookManager.pageIndex
            }
        }

        // The resolved model, not defaultModel, is what gets rendered, remembered and compared
        // below.
        val bookReaderModel = this.bookManager.updateModel(defaultModel,direction)
        if (v is RenderLayerView) {

            if (ReaderSettings.isFlipMode3()) {
                // Flip mode 3 hides this view in the side-page methods, so the current page must
                // be made visible again here.
                v.visibility = View.VISIBLE;
            }
            v.updatePage(bookReaderModel)
            v.setGuideViewVisibility(View.VISIBLE)
            v.setInterceptTouch(false)
        }
        // 位置跟踪逻辑
        currentPosition?.let { currentPosition ->
            if (currentPosition != bookReaderModel) {
                this.currentPosition = bookReaderModel
                notifyChapterChanged(currentPosition,bookReaderModel)
            }

            // A change of chapter fires a second notification on top of notifyChapterChanged:
            // located when the new model's page is above 0, otherwise jumped when the direction is
            // stay and discrete for a flip.
            if (currentPosition.chapterIndex != bookReaderModel.chapterIndex) {
                this.currentPosition = bookReaderModel

                if(bookReaderModel.page>0){
                    notifyChapterLocated(currentPosition,bookReaderModel)
                }else{
                    when(direction){
                        DIRECTION_STAY ->{
                            notifyChapterJumped(currentPosition,bookReaderModel)
                        }
                        else ->{
                            notifyChapterChangedDiscrete(currentPosition,bookReaderModel)

                        }
                    }

                }

            }
        }

        Logger.log("BookViewAdapter", "当前章节序号："+this.bookManager.chapterNumber+" 当前页面更新，页码为: ${this.bookManager.pageIndex}")
        // 更新当前位置
        this.currentPosition = bookReaderModel

        listener?.onCurrentPageUpdated(v,position,direction)
        currentView = v
    }

    /**
     * 更新下一页内容
     */
    override fun updateNextPage(v: View?, position: Int, direction: Int) {
        Logger.log("BookViewAdapter", "更新下一页 view tag"+ v?.getTag()+" index: $position 翻页方向 state:$direction")
        if (v is RenderLayerView) {
            // In flip mode 3 no next-page request is made; the view is only hidden.
            if (ReaderSettings.isFlipMode3()) {
                v.visibility = View.INVISIBLE;
            } else {
                val model = this.bookManager.createNextRequest()
                v.updatePage(model)
                v.setGuideViewVisibility(View.GONE)
            }
            v.setInterceptTouch(true)
        }
        listener?.onNextPageUpdated(v,position,direction)
        nextView = v

    }

    override fun onNewItem(pos: Int) {
    }

    override fun populate(v: View?, position: Int) {
        when (v) {
            is RenderLayerView -> {
            }
        }
    }

    /**
     * Forwards the end of a flip to the listener, if one is set.
     */
    override fun onFlipEnd() {
        listener?.onFlipEnd()


    }


}
