/*
 * Handles book-conversion results for the open reader. Each bean is first checked against the
 * activity's book id. If either side has a SKU, the bean switches to or reopens the book by SKU.
 * If neither has one, a pending load ends by showing the page or, on a 404, leaving for the
 * bookstore.
 */
package com.brirevik.android.app.ui.page.book

import android.text.TextUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.data.model.BookConvertBean
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import app.constants2.MonitorUtils

class BookConvertCollector(private val activity: BookActivity) : FlowCollector<BookConvertBean> {
    override suspend fun emit(value: BookConvertBean): Unit = handleConvertBean(value)

    fun handleConvertBean(bean: BookConvertBean) {
        val message: String = "BookIdFlow reader bookId: " + activity.getBookId2() + ", bookSkuId: " + activity.getBookSkuId3() + ", convert bookId: " + bean.bookId + ", convert bookSkuId: " + bean.bookSkuId
        Logger.info("book_activity", message)
        if (bean.isShort) {
            Logger.info("book_activity", "Error bookType.")
            return
        }
        // Beans for another book, or not marked as coming from the reader, are dropped, so
        // conversions started elsewhere leave this screen alone.
        if (!bean.bookId.equals(activity.getBookId2()) || !bean.isFromReader) {
            return
        }
        if (!TextUtils.isEmpty(bean.bookSkuId) || !TextUtils.isEmpty(activity.getBookSkuId3())) {
            activity.getCustomManager().flowOpen(message)
            // Example: open SKU "A", converted SKU "B" resets the composer, and the next check
            // opens "B". An empty open SKU skips the reset but still opens the book. Equal SKUs
            // only call flowOpen.
            if (!TextUtils.isEmpty(activity.getBookSkuId3()) && !bean.bookSkuId.equals(activity.getBookSkuId3())) {
                activity.getBookManager().getComposer().reset()
            }
            if (TextUtils.isEmpty(activity.getBookSkuId3()) || !bean.bookSkuId.equals(activity.getBookSkuId3())) {
                Logger.info("book_activity", "BookIdFlow reader start openBook")
                BookActivity.onTitleChanged(activity, bean.bookSkuId)
                return
            }
            return
        }
        // Reached only when both SKUs are empty. Only here is isLoad cleared below, so a later
        // bean cannot repeat the show or finish.
        if (bean.isLoad) {
            activity.onShow()
            if (bean.code == 404) {
                LiveEventBus.get("go2Bookstore", String::class.java).post("go2Store")
                activity.finish()
            } else {
                BookActivity.setPageFlag(activity, true)
            }
            MonitorUtils.reportReader("bookSkuId is empty, bookId: " + activity.getBookId2() + ", code: " + bean.code)
        }
        bean.isLoad = false
    }
}
