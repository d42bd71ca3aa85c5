/*
 * Points a WebView at known failing addresses so that the page's network-error handling can be
 * exercised by hand. Each simulate call logs what it is about to do, passes the URL to the
 * analytics hook and then loads it in the WebView. The menu dialogs route list picks and buttons
 * to these calls or to SslErrorSimulator, and every listener reports the click to the tracker
 * after acting. runAllTests steps through every error type on the main looper, and
 * describeErrorCode and buildErrorDetail turn WebViewClient error codes into display text.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import logging.Logger

/**
 * 网络错误模拟器
 * 用于测试WebView中网络相关错误的处理逻辑
 */
object NetworkErrorSimulator {

    private const val LOG_TAG = "NetworkErrorSimulator"

    /**
     * 网络错误类型枚举
     */
    enum class NetworkErrorType(val url: String, val description: String, val expectedError: Int) {
        /** 模拟网络连接超时 */
        TIMEOUT_ERROR(
            "https://httpstat.us/408?sleep=10000",
            "网络连接超时",
            WebViewClient.ERROR_TIMEOUT
        ),
        /** 模拟慢速网络连接 */
        SLOW_CONNECTION(
            "https://httpstat.us/200?sleep=15000",
            "网络连接缓慢",
            WebViewClient.ERROR_TIMEOUT
        ),
        /** 模拟DNS解析失败 */
        DNS_ERROR(
            "https://invalid-domain-that-does-not-exist-12345.com/",
            "DNS解析失败",
            WebViewClient.ERROR_HOST_LOOKUP
        ),
        /** DNS解析失败 - 备用测试 */
        DNS_ERROR_2(
            "https://this-domain-will-never-resolve-98765.net/",
            "DNS解析失败(备用)",
            WebViewClient.ERROR_HOST_LOOKUP
        ),
        /** 模拟连接被拒绝 */
        CONNECTION_REFUSED(
            "https://httpstat.us/503",
            "连接被拒绝",
            WebViewClient.ERROR_CONNECT
        ),
        /** 模拟服务器内部错误 */
        SERVER_ERROR(
            "https://httpstat.us/500",
            "服务器内部错误",
            WebViewClient.ERROR_CONNECT
        ),
        /** 模拟页面未找到 */
        NOT_FOUND(
            "https://httpstat.us/404",
            "页面未找到",
            WebViewClient.ERROR_FILE_NOT_FOUND
        ),
        /** 模拟当前页面网络错误 */
        BRIREVIK_NETWORK_ERROR(
            "https://activity.acme.example/pl/taskCenterNovel?v=20250723&network_error=true",
            "模拟Acme网络错误",
            WebViewClient.ERROR_CONNECT
        )
    }

    /**
     * 测试URL集合
     */
    object TestUrls {
        /**
         * These constants repeat the enum URLs, and isKnownTestUrl reads only this list, so a URL
         * added to the enum alone is not recognised.
         */
        const val TIMEOUT_URL = "https://httpstat.us/408?sleep=10000"
        const val SLOW_CONNECTION_URL = "https://httpstat.us/200?sleep=15000"
        const val DNS_ERROR_URL = "https://invalid-domain-that-does-not-exist-12345.com/"
        const val DNS_ERROR_2_URL = "https://this-domain-will-never-resolve-98765.net/"
        const val CONNECTION_REFUSED_URL = "https://httpstat.us/503"
        const val SERVER_ERROR_URL = "https://httpstat.us/500"
        const val NOT_FOUND_URL = "https://httpstat.us/404"
        const val BRIREVIK_ERROR_URL = "https://activity.acme.example/pl/taskCenterNovel?v=20250723&network_error=true"

        // 获取所有测试URL
        fun getAllUrls(): List<String> = listOf(
            TIMEOUT_URL,
            SLOW_CONNECTION_URL,
            DNS_ERROR_URL,
            DNS_ERROR_2_URL,
            CONNECTION_REFUSED_URL,
            SERVER_ERROR_URL,
            NOT_FOUND_URL,
            BRIREVIK_ERROR_URL
        )
    }

    /**
     * 模拟指定类型的网络错误
     * @param webView WebView实例
     * @param errorType 要测试的网络错误类型
     */
    fun simulateError(webView: WebView, errorType: NetworkErrorType) {
        Logger.log(LOG_TAG, "开始模拟网络错误: ${errorType.description}")
        Logger.log(LOG_TAG, "测试URL: ${errorType.url}")
        Logger.log(LOG_TAG, "预期错误类型: ${errorType.expectedError}")
        // The analytics hook is handed the URL first, and then the WebView starts the load;
        // nothing here waits for or checks the resulting error.
        JSHookAop.loadUrl(webView, errorType.url)
        webView.loadUrl(errorType.url)
    }

    /**
     * 随机模拟一个网络错误
     * @param webView WebView实例
     */
    fun simulateRandomError(webView: WebView) {
        // values() returns all eight entries, and random() draws one with equal chance, so the
        // same type can come up on consecutive calls.
        val randomError = NetworkErrorType.values().random()
        simulateError(webView, randomError)
    }

    /**
     * 模拟网络超时
     * @param webView WebView实例
     */
    fun simulateTimeout(webView: WebView) {
        Logger.log(LOG_TAG, "模拟网络连接超时")
        // This literal equals the TIMEOUT_ERROR URL instead of reading the enum, and the next two
        // methods follow the same pattern, so enum and literals must change together.
        JSHookAop.loadUrl(webView, "https://httpstat.us/408?sleep=10000")
        webView.loadUrl("https://httpstat.us/408?sleep=10000")
    }

    /**
     * 模拟网络断开连接
     * @param webView WebView实例
     */
    fun simulateConnectionFailure(webView: WebView) {
        Logger.log(LOG_TAG, "模拟网络连接失败")
        JSHookAop.loadUrl(webView, "https://httpstat.us/503")
        webView.loadUrl("https://httpstat.us/503")
    }

    /**
     * 模拟DNS解析失败
     * @param webView WebView实例
     */
    fun simulateDnsFailure(webView: WebView) {
        Logger.log(LOG_TAG, "模拟DNS解析失败")
        JSHookAop.loadUrl(webView, "https://invalid-domain-that-does-not-exist-12345.com/")
        webView.loadUrl("https://invalid-domain-that-does-not-exist-12345.com/")
    }

    /**
     * 根据错误码描述网络错误信息
     * @param errorCode 错误码
     * @return 错误描述
     */
    fun describeErrorCode(errorCode: Int): String {
        // Codes not listed fall through to a generic label that embeds the raw number, so an
        // unlisted code 42 gives a label ending in (42).
        return when (errorCode) {
            WebViewClient.ERROR_CONNECT -> "网络连接失败"
            WebViewClient.ERROR_HOST_LOOKUP -> "DNS解析失败"
            WebViewClient.ERROR_TIMEOUT -> "网络连接超时"
            WebViewClient.ERROR_BAD_URL -> "无效的URL"
            WebViewClient.ERROR_FILE_NOT_FOUND -> "页面未找到"
            WebViewClient.ERROR_UNSUPPORTED_SCHEME -> "不支持的协议"
            else -> "网络未知错误 ($errorCode)"
        }
    }

    /**
     * 判断URL是否为已知的测试URL
     * @param url 要判断的URL
     * @return 是否为测试URL
     */
    fun isKnownTestUrl(url: String): Boolean {
        // Matching is by substring, so a listed URL with extra query text appended, or one
        // extended into a longer path, still counts.
        return TestUrls.getAllUrls().any { url.contains(it) }
    }

    /**
     * 构建网络错误详情字符串
     * @param errorCode 错误码
     * @param url 发生错误的URL
     * @return 格式化的错误详情字符串
     */
    fun buildErrorDetail(errorCode: Int, url: String): String {
        val errorType = describeErrorCode(errorCode)
        val sb = StringBuilder()
        // appendLine ends every line with a newline, so the result has four lines and ends with a
        // newline too.
        sb.appendLine("网络错误详情:")
        sb.appendLine("  错误类型: $errorType")
        sb.appendLine("  错误代码: $errorCode")
        sb.appendLine("  错误URL: $url")
        return sb.toString()
    }

    /**
     * 显示错误模拟菜单（用于测试）
     * @param context 上下文
     * @param webView WebView实例
     */
    fun showErrorMenu(context: Context, webView: WebView) {
        val options = arrayOf(
            "SSL错误测试",
            "网络错误测试",
            "超时错误测试",
            "DNS解析失败测试",
            "连接失败测试"
        )

        // Item taps and the two buttons go through the instrumented handlers below. The neutral
        // button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(context)
            .setTitle("选择错误类型进行测试")
            .setItems(options) { dialog, which ->
                onErrorTypeSelected(context, webView, dialog, which)
            }
            .setPositiveButton("随机SSL错误") { dialog, _ ->
                onRandomSslErrorClick(webView, dialog, DialogInterface.BUTTON_POSITIVE)
            }
            .setNegativeButton("随机网络错误") { dialog, _ ->
                onRandomNetworkErrorClick(webView, dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            .setNeutralButton("取消", null)
            .show()
    }

    @SensorsDataInstrumented
    private fun onErrorTypeSelected(context: Context, webView: WebView, dialog: DialogInterface, which: Int) {
        // which is the position in options, so reordering that array changes the action each label
        // triggers. Positions outside 0..4 do nothing but are still tracked.
        when (which) {
            0 -> SslErrorSimulator.showErrorTypeDialog(context, webView)
            1 -> showNetworkErrorDialog(context, webView)
            2 -> simulateTimeout(webView)
            3 -> simulateDnsFailure(webView)
            4 -> simulateConnectionFailure(webView)
        }
        // Tracking runs after the action in every branch, including the ones that open another
        // dialog.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    @SensorsDataInstrumented
    private fun onRandomSslErrorClick(webView: WebView, dialog: DialogInterface, which: Int) {
        SslErrorSimulator.testRandomError(webView)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    @SensorsDataInstrumented
    private fun onRandomNetworkErrorClick(webView: WebView, dialog: DialogInterface, which: Int) {
        simulateRandomError(webView)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    /**
     * 显示网络错误选择对话框
     */
    private fun showNetworkErrorDialog(context: Context, webView: WebView) {
        // The same array supplies the labels and, through onSpecificErrorSelected, the type for
        // each position, which keeps each label aligned with its action.
        val allTypes = NetworkErrorType.values()
        val items = allTypes.map { it.description }.toTypedArray()

        AlertDialog.Builder(context)
            .setTitle("选择网络错误类型进行测试")
            .setItems(items) { dialog, which ->
                onSpecificErrorSelected(allTypes, webView, dialog, which)
            }
            .setPositiveButton("随机测试") { dialog, _ ->
                onRandomTestClick(webView, dialog, DialogInterface.BUTTON_POSITIVE)
            }
            .setNegativeButton("测试所有") { dialog, _ ->
                onTestAllClick(webView, context, dialog, DialogInterface.BUTTON_NEGATIVE)
            }
            .setNeutralButton("取消", null)
            .show()
    }

    @SensorsDataInstrumented
    private fun onSpecificErrorSelected(types: Array<NetworkErrorType>, webView: WebView, dialog: DialogInterface, which: Int) {
        // which indexes the array built in showNetworkErrorDialog, so it must lie within that
        // array's bounds.
        simulateError(webView, types[which])
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    @SensorsDataInstrumented
    private fun onRandomTestClick(webView: WebView, dialog: DialogInterface, which: Int) {
        simulateRandomError(webView)
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    @SensorsDataInstrumented
    private fun onTestAllClick(webView: WebView, context: Context, dialog: DialogInterface, which: Int) {
        // The toast appears once the whole run ends, about 40 seconds for eight types, not when
        // this click returns.
        runAllTests(webView) {
            showAllTestsDone(context)
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }

    private fun showAllTestsDone(context: Context) {
        Toast.makeText(context, "所有网络错误测试完成", Toast.LENGTH_SHORT).show()
    }

    /**
     * 批量测试所有网络错误类型
     * @param webView WebView实例
     * @param onComplete 所有测试完成后的回调
     */
    fun runAllTests(webView: WebView, onComplete: (() -> Unit)? = null) {
        val allTypes = NetworkErrorType.values()
        // The local function captures and mutates this counter across posted callbacks, so each
        // call to runAllTests keeps its own position.
        var currentIndex = 0

        // Loads the current type, then posts itself 5000 ms later on the main looper with the next
        // index. With eight types, loads start at 0, 5, … 35 seconds, and onComplete fires at 40
        // seconds.
        fun runNextTest() {
            if (currentIndex < allTypes.size) {
                val currentType = allTypes[currentIndex]
                Logger.log(LOG_TAG, "测试 ${currentIndex + 1}/${allTypes.size}: ${currentType.description}")
                simulateError(webView, currentType)
                // 每5秒测试一个
                Handler(Looper.getMainLooper()).postDelayed({
                    currentIndex++
                    runNextTest()
                }, 5000)
            } else {
                Logger.log(LOG_TAG, "所有网络错误测试完成")
                // Because the enum is not empty, this is reached from a delayed callback on the
                // main looper, so onComplete may touch UI directly.
                onComplete?.invoke()
            }
        }

        runNextTest()
    }
}
