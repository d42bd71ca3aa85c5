/*
 * Extension on MainActivity that acts on a widget intent after a 300 ms delay. A check-in extra
 * switches to the task-center tab, logs the tab click and schedules a task fragment refresh. A
 * recommended-book extra marks the recommendation as used and opens the book. The two checks are
 * independent, so one intent can trigger both, and a null intent triggers neither.
 */
package com.brirevik.android.app.ui.page.main

import android.content.Intent
import android.util.Log
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import app.cache.PrefsManager
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import kotlinx.coroutines.delay

suspend fun MainActivity.processWidgetIntent(intent: Intent?) {
    delay(300L)
    Log.d("MainActivity", "开始处理小部件请求")

    // 处理签到请求
    if (intent?.getBooleanExtra("widget_check_in", false) == true) {
        Log.d("MainActivity", "处理小部件签到请求")
        // 切换到任务中心Tab
        selectTaskCenterTab("小组件")
        // 上报底部任务Tab点击埋点
        BehaviorLocalManager.singleton().pageClick(
            "底部-任务",
            from = "小组件"
        )
        BDBehaviorUtils.taskCenterClick("小组件")
        MainActivity.scheduleRefreshTaskFragment(this@processWidgetIntent)
    }

    // 处理推荐书籍阅读请求
    if (intent?.getBooleanExtra("widget_recommend_book", false) == true) {
        Log.d("MainActivity", "处理小部件推荐书籍请求")
        // 记录推荐书籍已使用的状态
        PrefsManager.putValue("widget_recommend_used", true)

        val bookId = intent.getStringExtra("book_id")
        val bookSkuId = intent.getStringExtra("book_sku_id")
        // Without a book id nothing opens. A missing SKU becomes an empty string only for the
        // exposure source, while the open event and click logs receive it as null.
        bookId?.let {
            BehaviorBookSource.getExposeBookSource(it, bookSkuId ?: "", 1, "discover", "继续阅读")
            BehaviorBookSource.setSourcePar("小组件")
            BookNavigator.openBook(
                this@processWidgetIntent,
                OpenBookEvent(it, bookSkuId).apply {
                    durationSeconds = 1
                    fromShelf = true
                }
            )
            // 上报书籍点击埋点
            BDBehaviorUtils.bookClick(BookBehavior().apply { skuId = bookSkuId })
            BehaviorLocalManager.singleton().bookClick(bookSkuId, 1)
        }
    }
}
