/*
 * Drives a WebView to pages whose certificates fail in known ways, so certificate-error handling
 * can be exercised, and turns a received SslError into readable text. Each SslErrorType entry
 * pairs a KnownUrls address with a label and the primary error code it is expected to raise. The
 * dialog, the timed sequence and the random pick all end in loadErrorUrl, which logs the entry,
 * passes the URL to JSHookAop and then loads it. getSslErrorDescription and getSslErrorDetails
 * work in the other direction, from an SslError back to text.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import logging.Logger

/**
 * SSL证书错误模拟工具类
 * 使用第三方HTTPS测试站点进行真实测试
 */
object SslErrorSimulator {
    const val TAG = "SslErrorSimulator"

    // 已知测试URL常量
    object KnownUrls {
        const val EXPIRED_URL = "https://expired.badssl.com/"
        const val WRONG_HOST_URL = "https://wrong.host.badssl.com/"
        const val UNTRUSTED_ROOT_URL = "https://untrusted-root.badssl.com/"
        const val SELF_SIGNED_URL = "https://self-signed.badssl.com/"
        const val INCOMPLETE_CHAIN_URL = "https://incomplete-chain.badssl.com/"
        const val FUTURE_URL = "https://future.badssl.com/"
        const val TASK_CENTER_URL = "https://activity.example/pl/taskCenterNovel?v=20250723&ssl_error=true"

        /**
         * The order matches the SslErrorType entries, and isTestUrl checks against this list.
         */
        val ALL_URLS = listOf(
            EXPIRED_URL, WRONG_HOST_URL, UNTRUSTED_ROOT_URL,
            SELF_SIGNED_URL, INCOMPLETE_CHAIN_URL, FUTURE_URL, TASK_CENTER_URL
        )

        fun getUrls(): List<String> = ALL_URLS
    }

    // SSL错误类型枚举
    enum class SslErrorType(val url: String, val description: String, val expectedError: Int) {
        EXPIRED_CERT(KnownUrls.EXPIRED_URL, "SSL证书过期", SslError.SSL_EXPIRED),
        WRONG_HOST(KnownUrls.WRONG_HOST_URL, "SSL域名不匹配", SslError.SSL_IDMISMATCH),
        UNTRUSTED_ROOT(KnownUrls.UNTRUSTED_ROOT_URL, "SSL证书不受信任", SslError.SSL_UNTRUSTED),
        SELF_SIGNED(KnownUrls.SELF_SIGNED_URL, "自签名证书", SslError.SSL_UNTRUSTED),
        INCOMPLETE_CHAIN(KnownUrls.INCOMPLETE_CHAIN_URL, "不完整的证书链", SslError.SSL_UNTRUSTED),
        DATE_INVALID(KnownUrls.FUTURE_URL, "SSL证书日期无效", SslError.SSL_DATE_INVALID),
        /**
         * -1 is not an SslError constant; expectedError is only logged by loadErrorUrl, so nothing
         * compares it with the error actually raised.
         */
        BRIREVIK_ERROR(KnownUrls.TASK_CENTER_URL, "模拟Example SSL错误", -1) // 自定义错误码
    }

    /**
     * 显示错误类型选择对话框
     */
    fun showErrorTypeDialog(context: Context, webView: WebView) {
        // The list rows follow values() order, so the index the dialog returns picks the same
        // entry from this array.
        val errorTypes = SslErrorType.values()
        val typeNames = errorTypes.map { it.description }.toTypedArray()

        AlertDialog.Builder(context)
            .setTitle("选择SSL错误类型进行测试")
            .setItems(typeNames) { _, which ->
                val selectedType = errorTypes[which]
                loadErrorUrl(webView, selectedType)
            }
            .setPositiveButton("随机测试") { _, _ ->
                testRandomError(webView)
            }
            .setNegativeButton("测试所有") { _, _ ->
                startTestSequence(webView) {
                    Toast.makeText(context, "所有SSL错误测试完成", Toast.LENGTH_SHORT).show()
                }
            }
            .setNeutralButton("取消", null)
            .show()
    }

    /**
     * 开始自动测试所有SSL错误类型（带完成回调）
     */
    fun startTestSequence(webView: WebView, onComplete: (() -> Unit)? = null) {
        val errorTypes = SslErrorType.values()
        // runTestStep captures this index and advances it only inside the delayed callback, so
        // each entry is loaded once, in declaration order.
        var currentIndex = 0

        fun runTestStep() {
            if (currentIndex < errorTypes.size) {
                val current = errorTypes[currentIndex]
                Logger.info(TAG, "测试 ${currentIndex + 1}/${errorTypes.size}: ${current.description}")
                loadErrorUrl(webView, current)

                // 3秒后进行下一个测试
                Handler(Looper.getMainLooper()).postDelayed({
                    // Each step waits 3000 ms on the main looper. With seven entries, loads start
                    // at 0, 3, … 18 s and onComplete runs at about 21 s. The first step runs on
                    // the caller's thread and later steps on the main thread.
                    currentIndex++
                    runTestStep()
                }, 3000)
            } else {
                Logger.info(TAG, "所有SSL错误测试完成")
                // Runs once, after the index passes the last entry; a null callback is skipped.
                onComplete?.invoke()
            }
        }

        runTestStep()
    }

    /**
     * 随机测试一种SSL错误类型
     */
    fun testRandomError(webView: WebView) {
        val errorTypes = SslErrorType.values()
        // random() throws on an empty array, but this enum always has entries.
        val randomType = errorTypes.random()
        loadErrorUrl(webView, randomType)
    }

    /**
     * 加载指定错误类型的URL
     */
    fun loadErrorUrl(webView: WebView, errorType: SslErrorType) {
        // The same URL string goes first to JSHookAop.loadUrl and then to the WebView's own
        // loadUrl.
        Logger.info(TAG, "开始模拟SSL错误: ${errorType.description}")
        Logger.info(TAG, "测试URL: ${errorType.url}")
        Logger.info(TAG, "预期错误类型: ${errorType.expectedError}")

        // 埋点记录
        JSHookAop.loadUrl(webView, errorType.url)

        // 加载错误URL
        webView.loadUrl(errorType.url)
    }

    /**
     * 获取SSL错误类型的描述
     */
    fun getSslErrorDescription(error: SslError): String {
        // Only four codes have their own text; any other, such as SSL_NOTYETVALID, shows the raw
        // number.
        return when (error.primaryError) {
            SslError.SSL_EXPIRED -> "SSL证书已过期"
            SslError.SSL_IDMISMATCH -> "SSL证书域名不匹配"
            SslError.SSL_UNTRUSTED -> "SSL证书不受信任"
            SslError.SSL_DATE_INVALID -> "SSL证书日期无效"
            else -> "SSL未知错误 (${error.primaryError})"
        }
    }

    /**
     * 获取SSL错误的详细描述
     */
    fun getSslErrorDetails(error: SslError): String {
        val errorType = "  错误类型: ${getSslErrorDescription(error)}"
        val code = "  错误代码: ${error.primaryError}"
        val url = "  错误URL: ${error.url}"
        val cert = "  证书信息: ${error.certificate}"

        // Each field sits on its own indented line; the certificate is interpolated, so its
        // toString decides that text.
        return "SSL错误详情:\n$errorType\n$code\n$url\n$cert\n"
    }

    /**
     * 验证是否为测试URL
     */
    fun isTestUrl(url: String): Boolean {
        // Matching is by substring, so a URL that adds a path to a listed address matches. The
        // task-center entry matches only when its whole query string is present.
        return KnownUrls.getUrls().any { testUrl ->
            url.contains(testUrl)
        }
    }
}
