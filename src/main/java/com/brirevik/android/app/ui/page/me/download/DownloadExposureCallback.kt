/*
 * Reports a download-list row as seen when its exposure layout calls show(). show only hands
 * trackExposure to BookExposureManager keyed by skuId, so whether and when the reports run is
 * decided there; trackExposure then sends a book source record and a behavior exposure event.
 */
package com.brirevik.android.app.ui.page.me.download

import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import jc.Showable

/**
 *@描述 下载item暴露埋点回调
 */
class DownloadExposureCallback(
    private val info: DownloadedBookInfo,
    private val position: Int,
) : Showable {

    override fun show() {
        // 当 item 曝光时触发曝光逻辑
        BookExposureManager.putDownloadManageExposure(info.skuId) {
            trackExposure()
        }
    }

    /**
     * 真正执行埋点上报的私有方法
     */
    private fun trackExposure() {
        // position + 1 gives a one-based rank, matching the click reports sent by the adapter.
        BehaviorBookSource.addAndPutBookSource(
            info.exposureBookId,
            info.skuId,
            position + 1,
            false,
            true,
            "个人中心", "下载管理"
        )

        // 北斗数据曝光上报
        val bookBehavior = BookBehavior().apply {
            skuId = info.skuId
        }
        BDBehaviorUtils.bookExposure(bookBehavior)
    }
}
