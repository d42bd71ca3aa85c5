/*
 * Runs eight fixed URL and Accept-header cases through RequestFilterUtils.isImageResource and logs
 * a pass or fail verdict for each, so the classifier can be checked by hand on a device. The
 * dialog's confirm button calls runImageTests, which hands each case in turn to
 * checkRequestResult. Nothing is returned or thrown, so the log is the only output. No state is
 * kept between runs.
 */
package com.brirevik.android.app.common.util

import android.app.AlertDialog
import android.content.Context
import android.webkit.WebView
import logging.Logger
import okhttp3.Headers

/**
 * 图片请求判断方法测试工具类
 *
 * 用于测试RequestFilterUtils.isImageRequest方法的准确性
 *
 * 使用方式：
 * 1. 调用 ImageHeaderTestHelper.showTestDialog(context, webView)
 * 2. 点击"开始测试"按钮进行各种图片请求判断测试
 */
object ImageHeaderTestHelper {

    const val TAG = "HeaderUtilTestHelper"

    /**
     * 显示测试对话框
     */
    fun showTestDialog(context: Context, webView: WebView) {
        // The tests run synchronously inside the button callback, so all eight verdicts are logged
        // before that callback returns.
        AlertDialog.Builder(context)
            .setTitle("HeaderUtil测试")
            .setMessage("点击确定开始测试图片请求判断方法")
            .setPositiveButton("开始测试") { di, i ->
                runImageTests()
            }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * 开始监控WebView请求
     */
    fun startMonitoring(webView: WebView) {
        Logger.log(TAG, "开始监控WebView请求...")
        Logger.log(TAG, "请在WebView中加载不同页面，观察日志输出")
    }

    /**
     * 运行图片测试
     */
    fun runImageTests() {
        // Cases 2 and 3 send the same Accept header but expect opposite results, so a full pass
        // needs the URL to decide them. Case 7 needs an image-only Accept header to be enough for
        // a URL with no extension.
        Logger.log(TAG, "=== 开始测试图片请求判断方法 ===")

        // 测试用例1: 图片URL + 图片Accept头
        checkRequestResult("https://example.com/image.jpg",
            Headers.Builder().add("Accept", "image/*, image/jpeg").build(), true, "图片URL + 图片Accept头")

        // 测试用例2: 图片URL + 通用Accept头
        checkRequestResult("https://example.com/icon.png",
            Headers.Builder().add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/*;q=0.8").build(), true, "图片URL + 通用Accept头")

        // 测试用例3: HTML页面 + 通用Accept头
        checkRequestResult("https://example.com/page.html",
            Headers.Builder().add("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/*;q=0.8").build(), false, "HTML页面 + 通用Accept头")

        // 测试用例4: API请求 + JSON Accept头
        checkRequestResult("https://api.example.com/data",
            Headers.Builder().add("Accept", "application/json, text/plain, */*").build(), false, "API请求 + JSON Accept头")

        // 测试用例5: CSS文件
        checkRequestResult("https://example.com/style.css",
            Headers.Builder().add("Accept", "text/css,*/*;q=0.1").build(), false, "CSS文件")

        // 测试用例6: JavaScript文件
        checkRequestResult("https://example.com/script.js",
            Headers.Builder().add("Accept", "*/*").build(), false, "JavaScript文件")

        // 测试用例7: 未知URL + 纯图片Accept头
        checkRequestResult("https://example.com/unknown",
            Headers.Builder().add("Accept", "image/*").build(), true, "未知URL + 纯图片Accept头")

        // 测试用例8: 空Header
        checkRequestResult("https://example.com/page.html", null, false, "HTML页面 + 无Accept头")

        Logger.log(TAG, "=== 测试完成 ===")
    }

    /**
     * 检查请求结果 - 使用RequestFilterUtils.isImageRequest方法
     */
    fun checkRequestResult(url: String, headers: Headers?, expectedResult: Boolean, description: String) {
        // 调用RequestFilterUtils.isImageRequest方法
        val result = RequestFilterUtils.isImageResource(url, headers)

        // A mismatch is only logged as a failure, so the later cases still run and the caller gets
        // no result.
        val isPass = result == expectedResult
        val status = if (isPass) "✅ 通过" else "❌ 失败"

        Logger.log(TAG, "$status - $description")
        Logger.log(TAG, "  URL: $url")
        Logger.log(TAG, "  Headers: ${headers?.toString() ?: "null"}")
        Logger.log(TAG, "  期望结果: $expectedResult, 实际结果: $result")
        // The empty line separates one case's block of log lines from the next.
        Logger.log(TAG, "")
    }
}
