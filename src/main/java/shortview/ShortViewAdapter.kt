/*
 * Feeds a three-slot page carousel: bindLeft, bindCenter and bindRight fill the previous, current
 * and next views from ShortManager's page models. bindCenter also works out the new current
 * location from the flip direction and passes it to manger.updateIndex. It then compares the
 * returned location with the stored currentPage to raise change, seek, jump or switch events on
 * the PageFlipListener. Side views get interceptTouch true and a hidden guide view, while the
 * centre view gets interceptTouch false and a visible guide. Each bind forwards to the listener
 * and keeps the view in prevView, currentView or nextView.
 */
package shortview

import android.content.Context
import android.view.View
import app.reader.chapter.ShortPageLocation
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.view.ShortRenderLayerView
import com.brirevik.android.app.ui.page.shorts.widget.ShortCarousel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import logging.Logger

class ShortViewAdapter @Inject constructor(@ApplicationContext private val context: Context, val manger: ShortManager): ShortCarousel.Adapter2 {

    companion object {
        const val TAG = "ShortViewAdapter"
        /**
         * count() returns this, so the carousel always works with exactly three views: previous,
         * current and next.
         */
        const val PAGE_COUNT = 3
        const val NO_DIRECTION = -1
        const val NO_INDEX = -1
        const val ZERO_OFFSET = 0
        const val FORWARD_STEP = 1

        // 滑动状态常量
        const val INVALID_STATE = -1  // INVALID
        /**
         * Of these, only IDLE_STATE is compared in this class: a chapter change bound with state 0
         * is reported as a jump.
         */
        const val IDLE_STATE = 0      // IDLE
        const val SETTLING_STATE = 1   // SETTLING
    }

    var listener: PageFlipListener? = null
    var prevView: View? = null;
    /**
     * Location last placed in the centre; it stays null until the first bindCenter, so that first
     * bind fires no change events.
     */
    private var currentPage: ShortPageLocation? = null;
    var currentView: View? = null
    var nextView: View? = null

    override fun populate(view: View?, index: Int) {
        val isRender = view is ShortRenderLayerView

    }

    override fun count(): Int {
        return PAGE_COUNT
    }


    override fun bindLeft(
        view: View?,
        index: Int,
        state: Int // -1: 上一页动画, 1: 下一页动画, 0：不动
    ) {
        Logger.debug(
            TAG,
            "更新前一页 view tag" + view?.tag + " index: " + index + " 翻页方向 state:" + state)
        // In cover flip mode the previous view is hidden and only receives the page through
        // onPageEvent. Otherwise it shows the previous page if manger holds it, or the current
        // page, so the slot is never left empty.
        if (view is ShortRenderLayerView) {
            val page = manger.prevPageModel

            Logger.info(TAG,"onPrevPageUpdate: Prev page model - pageIndex=${page.pageNumber}, chapterNumber=${page.chapterIndex}, bookSkuId=${page.bookTitle}")

            if (ReaderSettings.isCoverFlipMode()) {
                view.setVisibility(View.INVISIBLE)
                view.onPageEvent(page)
            } else {
                if (manger.getPage(page.bookTitle, page.pageNumber)  != null) {
                    view.showPage(page)
                    Logger.info(TAG,"onPrevPageUpdate: Prev page exists (bookSkuId=${page.bookTitle}), updating content")
                } else {
                    // Show current page as placeholder
                    val currentPage = manger.currentPageModel
                    view.showPage(currentPage)
                    Logger.warn(TAG,"onPrevPageUpdate: Prev page does not exist (bookSkuId=${page.bookTitle}), showing current page as placeholder")
                }
                view.setGuideViewVisibility(View.GONE)
            }
            // Side slots always end with interceptTouch true, while bindCenter sets it to false on
            // the centre view.
            view.interceptTouch = true
        }
        if(listener != null) listener!!.onBindLeft(view, index, state)

        prevView = view as View?
    }

    override fun bindCenter(
        view: View?,
        index: Int,
        state: Int
    ) {
        Logger.debug(
            TAG,
            "更新当前页 view tag" + view?.tag + " index: " + index + " 翻页方向 state:" + state)

        // Every branch below sets chapterIndex, pageIndex and bookTitle, so the location passed to
        // updateIndex does not depend on the constructor argument.
        val pageLocation: ShortPageLocation = ShortPageLocation(-10000)
        val bookSkuId = manger.bookSkuId
        // A pending book switch takes priority over the flip direction. The location is copied
        // from manger as is, and the flag is cleared so the next bind goes back to direction-based
        // stepping.
        if(manger.isBookSwitched){
            pageLocation.chapterIndex=manger.chapterNumber3
            pageLocation.pageIndex = manger.pageIndex
            pageLocation.bookTitle = manger.bookSkuId
            manger.isBookSwitched=false
        }
        else  if (state==-1){
              pageLocation.chapterIndex = manger.chapterNumber3
              val pageIndex = manger.pageIndex - 1
              pageLocation.pageIndex =  pageIndex
              pageLocation.bookTitle = bookSkuId
              // 检查目标页面是否存在
              val targetPage = manger.getPage(bookSkuId, pageLocation.pageNumber)
              if (targetPage == null || targetPage.text != bookSkuId) {
                  // 目标页面不存在
                  if(pageIndex < 0){
                      val prevBookSkuId = manger.prevBookSkuId()
                      if(!prevBookSkuId.isNullOrEmpty()){
                          val chapteBuff=manger.getComposition(prevBookSkuId)
                          if(chapteBuff != null && !chapteBuff.pages.isEmpty()){
                              var pageIndex: Int = chapteBuff!!.pages.size - 1
                              pageLocation.bookTitle = prevBookSkuId
                              pageLocation.pageIndex = pageIndex
                              pageLocation.chapterIndex= chapteBuff.pages[pageIndex].markerIndex
                          }else{
                              pageLocation.pageIndex = 0
                          }
                      }else{
                          pageLocation.pageIndex = 0
                      }
                  }
              }
        }
        else  if (state==1){
            pageLocation.chapterIndex = manger.chapterNumber3
            val pageIndex = manger.pageIndex + 1
            pageLocation.pageIndex =  pageIndex
            pageLocation.bookTitle = bookSkuId
            // 检查目标页面是否存在
            val targetPage = manger.getPage(bookSkuId, pageLocation.pageNumber)
            val chapteBuff=manger.getComposition(bookSkuId)
            val size=chapteBuff?.pages?.size ?: 0
            if (targetPage == null || targetPage.text != bookSkuId) {
                // 目标页面不存在
                if(pageIndex >= size){
                    val nextBookSkuId = manger.nextBookSkuId()
                    if(!nextBookSkuId.isNullOrEmpty()){
                        val chapteBuff=manger.getComposition(nextBookSkuId)
                        if(chapteBuff != null && !chapteBuff.pages.isEmpty()){
                            pageLocation.chapterIndex=1
                            pageLocation.pageIndex = 0
                            pageLocation.bookTitle = nextBookSkuId
                        }else{
                            pageLocation.pageIndex = if (size > 0) size - 1 else 0
                        }
                    }else{
                        pageLocation.pageIndex = if (size > 0) size - 1 else 0
                    }
                }
            }
        }
        else{
            // Any other state, such as 0 for no movement, rebinds the current location unchanged.
            val pageIndex = manger.pageIndex
            pageLocation.chapterIndex = manger.chapterNumber3
            pageLocation.pageIndex =  pageIndex
            pageLocation.bookTitle = bookSkuId
        }

        // Everything after this point uses the location returned by updateIndex, not pageLocation.
        val updateIndex = manger.updateIndex(pageLocation,state)
        if (view is ShortRenderLayerView) {
            // bindLeft and bindRight hide their views in cover flip mode, so the centre view must
            // be made visible again here.
            if (ReaderSettings.isCoverFlipMode()) {
                view.setVisibility(View.VISIBLE)
            }
            view.showPage(updateIndex)
            view.setGuideViewVisibility(View.VISIBLE)
            view.interceptTouch = false
        }

        if (currentPage != null) {
            // 检查是否有任何变化
            val position = currentPage!!
            // 检查页面位置是否发生变化
            if (position != updateIndex) {
                currentPage = updateIndex
                notifyChapterChanged(position, updateIndex)
            }
            // 检查章节是否发生变化
            if (position.chapterIndex != updateIndex.chapterIndex) {
                currentPage = updateIndex
                // 区分跳转和切换：如果页码 > 0 且是同一本书，触发定位事件
                // 如果滑动状态是 IDLE，触发跳转事件
                if (updateIndex.pageNumber > 0 && position.bookTitle == updateIndex.bookTitle) {
                    notifyChapterSeeked(position, updateIndex)
                } else if (state == IDLE_STATE) {
                    notifyChapterJumped(position, updateIndex)
                } else {
                    // 否则触发章节切换事件
                    notifyChapterSwitched(position, updateIndex)
                }
            }
        }
        Logger.debug(TAG,"当前章节序号："+manger.chapterNumber3+" 当前页面更新，页码为: " + manger.pageIndex)

        // Stored on every bind, so the next bindCenter compares against this location even when no
        // event fired.
        currentPage = updateIndex
        if(listener != null) listener!!.onBindCenter(view, index, state)

        currentView = view
    }

    /**
     * 更新当前页码位置。
     * 
     * @param index 页码索引
     */
    fun updatePageIndex(index: Int) {
        // Only the stored location changes, so the next bindCenter compares against the new
        // pageIndex. Before the first centre bind this does nothing.
        if (currentPage != null) {
            currentPage!!.pageIndex = index
        }
    }

    /**
     * 通知章节切换（非连贯操作）事件。
     * 
     * 使用 Logger.debug 输出变更信息。
     * 
     * @param pos 之前的页面位置
     * @param currentPos 当前的页面位置
     */
    fun notifyChapterSwitched(pos: ShortPageLocation, currentPos: ShortPageLocation) {
        Logger.debug(TAG, "章节变更-（非连贯操作）: " + pos.chapterIndex + " -> " + currentPos.chapterIndex)
        if (listener != null) {
            listener!!.onChapterSwitched(pos, currentPos)
        }
    }

    /**
     * 通知页面位置变更事件。
     * 
     * 使用 Logger.debug 输出变更信息。
     * 
     * @param pos 之前的页面位置
     * @param currentPos 当前的页面位置
     */
    fun notifyChapterChanged(pos: ShortPageLocation, currentPos: ShortPageLocation) {
        Logger.debug(TAG, "章节变更: " + pos.chapterIndex + " -> " + currentPos.chapterIndex)
        if (listener != null) {
            listener!!.onChapterChanged(pos, currentPos)
        }
    }


    override fun bindRight(
        view: View?,
        index: Int,
        state: Int
    ) {
        Logger.debug(
            TAG,
            "更新下一页 view tag" + view?.tag + " index: " + index + " 翻页方向 state:" + state)
        // Unlike bindLeft, cover flip mode here only hides the view and gives it no page.
        if (view is ShortRenderLayerView) {
            if (ReaderSettings.isCoverFlipMode()) {
                view.setVisibility(View.INVISIBLE)
            } else {
                val page = manger.nextPageModel
                Logger.info(TAG,"onNextPageUpdate: Next page model - pageIndex=${page.pageNumber}, chapterNumber=${page.chapterIndex}, bookSkuId=${page.bookTitle}")

                // Same fallback as bindLeft: if the next page is not held by manger, the current
                // page fills the slot instead.
                if (manger.getPage(page.bookTitle, page.pageNumber)  != null) {
                    view.showPage(page)
                    Logger.info(TAG,"onNextPageUpdate: Next page exists (bookSkuId=${page.bookTitle}), updating content")
                } else {
                    // Show current page as placeholder
                    val currentPage = manger.currentPageModel
                    view.showPage(currentPage)
                    Logger.warn(TAG,"onNextPageUpdate: Next page does not exist (bookSkuId=${page.bookTitle}), showing current page as placeholder")
                }

                view.setGuideViewVisibility(View.GONE)
            }
            view.interceptTouch = true
        }
        if(listener != null) listener!!.onBindRight(view, index, state)
        nextView = view;
    }

    /**
     * Forwarded once the carousel has finished a round of binds, so the listener can act after all
     * three slots are filled.
     */
    override fun finishUpdate() {
        if(listener != null) listener!!.onFinishUpdate()
    }

    override fun onNewItem(index: Int) {
    }

    /**
     * 通知章节跳转（非连贯操作）事件。
     * 
     * 使用 Logger.debug 输出变更信息。
     * 
     * @param pos 之前的页面位置
     * @param currentPos 当前的页面位置
     */
    fun notifyChapterJumped(pos: ShortPageLocation, currentPos: ShortPageLocation) {
        Logger.debug(TAG, "章节变更-跳转（非连贯操作）: " + pos.chapterIndex + " -> " + currentPos.chapterIndex)
        if (listener != null) {
            listener!!.onChapterJumped(pos, currentPos)
        }
    }

    /**
     * 通知章节跳转并定位到指定位置的事件。
     * 
     * 使用 Logger.debug 输出变更信息。
     * 
     * @param pos 之前的页面位置
     * @param currentPos 当前的页面位置
     */
    fun notifyChapterSeeked(pos: ShortPageLocation, currentPos: ShortPageLocation) {
        Logger.debug(TAG, "章节变更-跳转（非连贯操作）- 定位到指定位置: " + pos.chapterIndex + " -> " + currentPos.chapterIndex)
        if (listener != null) {
            listener!!.onChapterSeeked(pos, currentPos)
        }
    }



    /**
     * A null listener silences every event, since each notify and bind step checks it before
     * calling.
     */
    fun setPageFlipListener(listener: PageFlipListener?) {
        this.listener = listener
    }
}
