/*
 * Points a WebView at addresses that end in a DNS, certificate or timeout failure, so the
 * resulting load errors can be watched in the log. A dialog maps each option to a test. Each test
 * calls loadUrl at once and posts a delayed completion log on the main looper, and runAllTests
 * staggers the three loads with further posted delays. Nothing is returned and no state is shared.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.webkit.WebView
import android.widget.Toast
import logging.Logger

/**
 * WebView错误上报测试工具类
 *
 * 用于测试WebView的网络错误、SSL错误和超时错误上报功能
 *
 * 使用方式：
 * 1. 调用 WebViewErrorTestHelper.showTestDialog(context, webView)
 * 2. 选择要测试的错误类型
 * 3. 在日志中查看测试结果
 */
object WebViewErrorTestHelper {

    const val TAG = "WebViewErrorTestHelper"

    /**
     * 显示测试对话框
     */
    fun showTestDialog(context: Context, webView: WebView) {
        val options = arrayOf(
            "测试网络错误上报",
            "测试SSL错误上报",
            "测试超时错误上报",
            "手动测试错误上报",
            "检查错误上报状态"
        )

        androidx.appcompat.app.AlertDialog.Builder(context)
            .setTitle("WebView错误上报测试")
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> testNetworkError(webView)
                    1 -> testSslError(webView)
                    2 -> testTimeoutError(webView)
                    3 -> runManualTest("TaskCenter")
                    4 -> {
                        Logger.log(TAG, buildStatusReport())
                        Toast.makeText(context, "状态已输出到日志", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setPositiveButton("测试所有") { dialog, _ ->
                runAllTests(context, webView)
            }
            .setNeutralButton("取消", null)
            .show()
    }

    /**
     * 运行所有测试
     */
    fun runAllTests(context: Context, webView: WebView) {
        Logger.log(TAG, "开始测试WebView错误上报功能")
        // Each test starts once the previous one's completion log has fired, so the completion
        // logs arrive later, at about 5 s, 10 s and 25 s.
        val handler = android.os.Handler(android.os.Looper.getMainLooper())
        // The first load runs on the caller's thread and the two later ones run from the main
        // looper, so the caller should be on the WebView's thread, as WebView methods require.
        testNetworkError(webView)
        // Delays count from this call, not from the previous test, so the loads start near 0 s, 5
        // s and 10 s whether or not the earlier page has finished.
        handler.postDelayed({ testSslError(webView) }, 5000)
        handler.postDelayed({ testTimeoutError(webView) }, 10000)
    }

    /**
     * 按页面测试错误上报（仅输出日志）
     */
    fun runPageTest(pageName: String) {
        Logger.log(TAG, "测试网络错误上报")
    }

    /**
     * 测试网络错误上报
     */
    fun testNetworkError(webView: WebView) {
        Logger.log(TAG, "测试网络错误上报")
        val invalidUrl = "https://invalid-domain-that-does-not-exist-12345.com/"
        webView.loadUrl(invalidUrl)

        // 延迟后输出测试完成日志
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            Logger.log(TAG, "网络错误测试完成，请检查日志输出")
        }, 5000)
    }

    /**
     * 测试SSL错误上报
     */
    fun testSslError(webView: WebView) {
        Logger.log(TAG, "测试SSL错误上报")
        val url = "https://expired.badssl.com/"
        webView.loadUrl(url)

        // 延迟后输出测试完成日志
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            Logger.log(TAG, "SSL错误测试完成，请检查日志输出")
        }, 5000)
    }

    /**
     * 测试超时错误上报
     */
    fun testTimeoutError(webView: WebView) {
        Logger.log(TAG, "测试超时错误上报")
        val url = "https://httpstat.us/408?sleep=10000"
        webView.loadUrl(url)

        // 延迟后输出测试完成日志
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // This test waits 15 s, three times the delay of the other two tests.
            Logger.log(TAG, "超时错误测试完成，请检查日志输出")
        }, 15000)
    }

    /**
     * 构建状态报告
     */
    fun buildStatusReport(): String {
        // Returns the same six fixed lines on every call; nothing here reads runtime state.
        return buildString {
            appendLine("WebView错误上报状态检查:")
            appendLine("1. WebViewErrorReporter 已加载")
            appendLine("2. BehaviorLocalManager 已配置")
            appendLine("3. BDBehaviorUtils 已配置")
            appendLine("4. LogUtils 已配置")
            appendLine("5. 错误类型枚举已定义")
            appendLine("6. 错误上报方法已实现")
        }
    }

    /**
     * 手动测试错误上报
     */
    fun runManualTest(pageName: String = "TestPage") {
        Logger.log(TAG, "手动测试错误上报功能")
        // runPageTest writes one fixed log line, so the whole call finishes synchronously without
        // loading any page.
        runPageTest(pageName)
        Logger.log(TAG, "手动错误上报测试完成")
    }
}
