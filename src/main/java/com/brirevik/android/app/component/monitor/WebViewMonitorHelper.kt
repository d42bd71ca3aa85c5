package com.brirevik.android.app.component.monitor

import android.net.http.SslError
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.constants2.MonitorUtils
import logging.Logger

/**
 * WebView 监控辅助工具类
 * 
 * 用于监控 WebView 加载过程中的错误，并在发生错误时通过 MonitorUtils 上报。
 * 
 * 注意：
 * 1. 监控逻辑通过 URL 匹配来判断
 */
object WebViewMonitorHelper {

    /**
     * Log tag used when a handler itself throws.
     */
    const val TAG = "WebViewMonitorHelper"

    /**
     * Chooses the report channel: REWARD goes to the task-centre report, RECHARGE to the recharge one.
     */
    enum class MonitorType {
        REWARD,
        RECHARGE
    }

    /**
     * 处理 HTTP 错误
     * @param request WebResourceRequest
     * @param response WebResourceResponse
     * @param matchUrl 需要匹配的 URL 字符串（可以是完整 URL 或 URL 的一部分）
     * @param monitorType 监控类型（REWARD 或 RECHARGE）
     */
    fun handleHttpError(
        request: WebResourceRequest?,
        response: WebResourceResponse?,
        matchUrl: String?,
        monitorType: MonitorType,
    ) {
        // Any exception thrown here is only logged, so a failure never propagates into the WebView
        // callback that calls this.
        runCatching {
            // Only main-frame navigations are reported. Failed sub-resources such as images or
            // scripts are ignored.
            if (request == null || !request.isForMainFrame) return@runCatching
            // Required guard: a null or empty matchUrl would become contains(""), which is true
            // for every URL, so every error would be reported.
            if (TextUtils.isEmpty(matchUrl)) return@runCatching

            val requestUrl = request.url.toString()

            // 支持完整 URL 匹配或 URL 的一部分匹配
            if (requestUrl.contains(matchUrl ?: "")) {
                // A null response still reports, with "null" printed for the code and reason.
                val errorMessage = "WebView HTTP error: code=${response?.statusCode}, reason=${response?.reasonPhrase}, url=${request.url}"
                when (monitorType) {
                    MonitorType.REWARD -> {
                        MonitorUtils.reportTaskCenter(errorMessage)
                    }
                    MonitorType.RECHARGE -> {
                        MonitorUtils.reportRecharge(errorMessage)
                    }
                }
            }
        }.onFailure {
            Logger.e(TAG, "handleHttpError failed", it)
        }
    }

    /**
     * 处理 WebView 加载错误
     * @param request WebResourceRequest
     * @param error WebResourceError
     * @param matchUrl 需要匹配的 URL 字符串（可以是完整 URL 或 URL 的一部分）
     * @param monitorType 监控类型（REWARD 或 RECHARGE）
     */
    fun handleReceivedError(
        request: WebResourceRequest?,
        error: WebResourceError?,
        matchUrl: String?,
        monitorType: MonitorType,
    ) {
        // Same guards and matching as handleHttpError; only the message differs.
        runCatching {
            if (request == null || !request.isForMainFrame) return@runCatching
            if (TextUtils.isEmpty(matchUrl)) return@runCatching

            val requestUrl = request.url.toString()

            // 支持完整 URL 匹配或 URL 的一部分匹配
            if (requestUrl.contains(matchUrl ?: "")) {
                val errorMessage = "WebView load failed: code=${error?.errorCode}, desc=${error?.description?.toString()}, url=${request.url}"
                when (monitorType) {
                    MonitorType.REWARD -> {
                        MonitorUtils.reportTaskCenter(errorMessage)
                    }
                    MonitorType.RECHARGE -> {
                        MonitorUtils.reportRecharge(errorMessage)
                    }
                }
            }
        }.onFailure {
            Logger.e(TAG, "handleReceivedError failed", it)
        }
    }

    /**
     * 处理 SSL 错误
     * @param error SslError
     * @param matchUrl 需要匹配的 URL 字符串（可以是完整 URL 或 URL 的一部分）
     * @param monitorType 监控类型（REWARD 或 RECHARGE）
     */
    fun handleSslError(
        error: SslError?,
        matchUrl: String?,
        monitorType: MonitorType,
    ) {
        runCatching {
            // SslError carries no main-frame flag, so SSL errors are filtered only by their URL.
            if (TextUtils.isEmpty(matchUrl)) return@runCatching
            if (error == null) return@runCatching

            // 支持完整 URL 匹配或 URL 的一部分匹配
            if (error.url?.contains(matchUrl ?: "") == true) {
                // Any primaryError not listed below is reported as "Unknown SSL error".
                val errorType = when (error.primaryError) {
                    SslError.SSL_NOTYETVALID -> "Certificate not yet valid"
                    SslError.SSL_EXPIRED -> "Certificate expired"
                    SslError.SSL_IDMISMATCH -> "Certificate hostname mismatch"
                    SslError.SSL_UNTRUSTED -> "Certificate untrusted"
                    SslError.SSL_DATE_INVALID -> "Certificate date invalid"
                    SslError.SSL_INVALID -> "Certificate invalid"
                    else -> "Unknown SSL error"
                }
                val errorMessage = "WebView SSL error: $errorType, url=${error.url}"
                when (monitorType) {
                    MonitorType.REWARD -> {
                        MonitorUtils.reportTaskCenter(errorMessage)
                    }
                    MonitorType.RECHARGE -> {
                        MonitorUtils.reportRecharge(errorMessage)
                    }
                }
            }
        }.onFailure {
            Logger.e(TAG, "handleSslError failed", it)
        }
    }
}
