/*
 * Starts preloading a fixed set of dialog pages through Context and Fragment extension functions:
 * one page, a batch, and one page with a delay argument of 500 and an empty completion block. The
 * Fragment entry point passes only the batch.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * 弹窗页面预加载的调用入口
 */
object DialogLauncher {
    
    /**
     * 预加载弹窗页面
     */
    fun showDialogs(context: Context) {
        // 简单预加载
        context.preloadReadingPage("https://example.com/dialog.html")
        
        // 批量预加载
        context.preloadReadingPages(
            listOf(
                "https://example.com/dialog1.html",
                "https://example.com/dialog2.html"
            )
        )
        
        // 延迟预加载
        context.preloadReadingPageWithDelay("https://example.com/reward.html", 500) {}
    }
    
    /**
     * 在 Fragment 中使用
     */
    fun showDialogsForFragment(fragment: Fragment) {
        fragment.preloadReadingPageForFragment(
            listOf(
                "https://example.com/dialog1.html",
                "https://example.com/dialog2.html"
            )
        )
    }
}
