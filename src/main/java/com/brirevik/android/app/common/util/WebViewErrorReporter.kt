/*
 * Translates WebView failure callbacks (load errors, certificate errors, HTTP error responses,
 * interception exceptions, the old error callback and JavaScript console errors) into one
 * ErrorType plus a text. Every handler funnels its report through reportError. reportError
 * prefixes the page name, builds an AppErrorBehavior, sends it to BehaviorLocalManager and
 * BDBehaviorUtils, then logs it. Each handler catches and logs its own exceptions, so a failure
 * while reporting does not propagate back into the WebView callback. The only shared member is the
 * compiled image pattern.
 */
package com.brirevik.android.app.common.util

import android.net.http.SslError
import android.webkit.ConsoleMessage
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior

import java.util.regex.Pattern

import logging.Logger

/**
 * 统一的WebView错误上报工具类
 * 用于处理所有WebView相关的错误回调
 */
object WebViewErrorReporter {

    const val TAG = "WebViewErrorReporter"

    // 错误类型枚举
    enum class ErrorType(val code: String, val description: String) {
        TIMEOUT("timeout", "页面加载超时"),
        NETWORK("network", "网络连接失败"),
        SSL_EXPIRED("ssl_expired", "SSL证书过期"),
        SSL_IDMISMATCH("ssl_idmismatch", "SSL域名不匹配"),
        SSL_UNTRUSTED("ssl_untrusted", "SSL证书不受信任"),
        SSL_DATE_INVALID("ssl_date_invalid", "SSL证书日期无效"),
        SSL_UNKNOWN("ssl_unknown", "SSL未知错误"),
        CSS_LOAD_ERROR("css_load_error", "CSS资源加载失败"),
        JS_LOAD_ERROR("js_load_error", "JavaScript资源加载失败"),
        IMAGE_LOAD_ERROR("image_load_error", "图片资源加载失败"),
        RESOURCE_LOAD_ERROR("resource_load_error", "其他资源加载失败"),
        JS_CONSOLE_ERROR("js_console_error", "JavaScript控制台错误"),
        INTERCEPT_REQUEST_ERROR("intercept_request_error", "资源拦截错误"),
        LEGACY_ERROR("legacy_error", "传统错误回调"),
        UNKNOWN_ERROR("unknown_error", "未知错误")
    }

    // 资源类型检测正则表达式
    private val IMAGE_PATTERN = Pattern.compile(".*\\.(png|jpg|jpeg|gif|webp|svg|ico)$", Pattern.CASE_INSENSITIVE)

    /**
     * 处理WebView接收到的错误回调
     */
    fun handleReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
        pageName: String = ""
    ) {
        // A null error produces no report, while a null request only leaves the URL empty.
        if (error == null) return

        try {
            val errorCode = error.errorCode
            val url = request?.url?.toString() ?: ""

            // Host lookup and connect failures share NETWORK, and a failed handshake becomes
            // SSL_UNKNOWN. Any unlisted code is reported as UNKNOWN_ERROR with its number in the
            // text.
            when (errorCode) {
                WebViewClient.ERROR_TIMEOUT -> {
                    reportError(ErrorType.TIMEOUT, "页面加载超时", url, pageName)
                }
                WebViewClient.ERROR_HOST_LOOKUP,
                WebViewClient.ERROR_CONNECT -> {
                    reportError(ErrorType.NETWORK, "网络连接失败", url, pageName)
                }
                WebViewClient.ERROR_FILE_NOT_FOUND -> {
                    reportError(ErrorType.RESOURCE_LOAD_ERROR, "文件未找到", url, pageName)
                }
                WebViewClient.ERROR_BAD_URL -> {
                    reportError(ErrorType.UNKNOWN_ERROR, "无效URL", url, pageName)
                }
                WebViewClient.ERROR_FILE -> {
                    reportError(ErrorType.RESOURCE_LOAD_ERROR, "文件错误", url, pageName)
                }
                WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> {
                    reportError(ErrorType.SSL_UNKNOWN, "SSL握手失败", url, pageName)
                }
                WebViewClient.ERROR_UNSUPPORTED_SCHEME -> {
                    reportError(ErrorType.UNKNOWN_ERROR, "不支持的协议", url, pageName)
                }
                else -> {
                    reportError(ErrorType.UNKNOWN_ERROR, "WebView加载失败: 错误码 $errorCode", url, pageName)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "handleReceivedError异常: ${e.message}", e)
        }
    }

    /**
     * 处理SSL错误
     */
    fun handleSslError(
        view: WebView?,
        handler: SslError?,
        pageName: String = ""
    ) {
        if (handler == null) return

        try {
            val error = handler.primaryError
            val url = handler.url ?: ""

            // Only four primary codes get their own type; for example, SSL_NOTYETVALID falls to
            // SSL_UNKNOWN with the number in the text.
            val (errorType, description) = when (error) {
                SslError.SSL_EXPIRED -> ErrorType.SSL_EXPIRED to "SSL证书过期"
                SslError.SSL_IDMISMATCH -> ErrorType.SSL_IDMISMATCH to "SSL域名不匹配"
                SslError.SSL_UNTRUSTED -> ErrorType.SSL_UNTRUSTED to "SSL证书不受信任"
                SslError.SSL_DATE_INVALID -> ErrorType.SSL_DATE_INVALID to "SSL证书日期无效"
                else -> ErrorType.SSL_UNKNOWN to "SSL未知错误 ($error)"
            }

            reportError(errorType, description, url, pageName)
        } catch (e: Exception) {
            Logger.error(TAG, "handleSslError异常: ${e.message}", e)
        }
    }

    /**
     * 处理HTTP错误 - 区分不同资源类型
     */
    fun handleHttpError(
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
        pageName: String = ""
    ) {
        if (errorResponse == null) return

        try {
            val statusCode = errorResponse.statusCode
            val url = request?.url?.toString() ?: ""

            // The type comes from the URL's ending, not from the status code, which only goes into
            // the text. For example, a 404 on a style sheet becomes CSS_LOAD_ERROR with "HTTP
            // 404".
            val errorType = getResourceType(url)
            reportError(errorType, "资源加载失败: HTTP $statusCode", url, pageName)
        } catch (e: Exception) {
            Logger.error(TAG, "handleHttpError异常: ${e.message}", e)
        }
    }

    /**
     * 处理拦截请求错误
     */
    fun handleInterceptRequestError(
        request: WebResourceRequest?,
        exception: Exception?,
        pageName: String = ""
    ) {
        // There is no early return here: with both arguments null it still reports an empty URL
        // and the fallback text.
        try {
            val url = request?.url?.toString() ?: ""
            val description = "资源拦截错误: ${exception?.message ?: "未知错误"}"
            reportError(ErrorType.INTERCEPT_REQUEST_ERROR, description, url, pageName)
        } catch (e: Exception) {
            Logger.error(TAG, "handleInterceptRequestError异常: ${e.message}", e)
        }
    }

    /**
     * 处理传统的错误回调
     */
    fun handleLegacyError(
        errorCode: Int,
        description: String?,
        failingUrl: String?,
        pageName: String = ""
    ) {
        val url = failingUrl ?: ""
        try {
            // Both the numeric code and the platform's description go into the text; a null
            // description is replaced by the fallback text.
            val errorDescription = "传统错误回调: 错误码 $errorCode, ${description ?: "未知错误"}"
            reportError(ErrorType.LEGACY_ERROR, errorDescription, url, pageName)
        } catch (e: Exception) {
            Logger.error(TAG, "handleLegacyError异常: ${e.message}", e)
        }
    }

    /**
     * 处理JavaScript控制台错误
     */
    fun handleConsoleError(
        consoleMessage: ConsoleMessage?,
        pageName: String = ""
    ) {
        try {
            // A null message yields null, not ERROR, so it is skipped; inside the branch the smart
            // cast makes consoleMessage non-null. Warnings and ordinary logs are never reported.
            if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                val message = consoleMessage.message() ?: ""
                val sourceId = consoleMessage.sourceId() ?: ""
                val lineNumber = consoleMessage.lineNumber()

                val description = "JavaScript错误: $message, 行号: $lineNumber"
                // The script's sourceId is passed as the URL, and the line number goes into the
                // text.
                reportError(ErrorType.JS_CONSOLE_ERROR, description, sourceId, pageName)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "handleConsoleError异常: ${e.message}", e)
        }
    }

    /**
     * 根据资源类型转换为具体的错误类型
     */
    fun getResourceType(url: String): ErrorType {
        return try {
            when {
                // The .css and .js checks are case-sensitive and need the extension at the very
                // end, so "a.css?v=2" or "A.JS" fall through. The image pattern ignores case but
                // also needs the extension last, so "a.PNG" matches while "a.png?x=1" becomes
                // RESOURCE_LOAD_ERROR.
                url.endsWith(".css") -> ErrorType.CSS_LOAD_ERROR
                url.endsWith(".js") -> ErrorType.JS_LOAD_ERROR
                IMAGE_PATTERN.matcher(url).find() -> ErrorType.IMAGE_LOAD_ERROR
                else -> ErrorType.RESOURCE_LOAD_ERROR
            }
        } catch (e: Exception) {
            // 防止正则表达式异常
            Logger.error(TAG, "getResourceType异常: ${e.message}", e)
            // Any exception while classifying falls back to the generic type, so callers always
            // get a value.
            ErrorType.RESOURCE_LOAD_ERROR
        }
    }

    /**
     * 统一的错误上报
     */
    fun reportError(
        errorType: ErrorType,
        description: String,
        url: String,
        pageName: String
    ) {
        try {
            // A given page name leads the text; for example, pageName "Home" with "SSL证书过期" gives
            // "Home WebView SSL证书过期".
            val fullDescription = if (pageName.isNotEmpty()) {
                "$pageName WebView $description"
            } else {
                "WebView $description"
            }

            // The message is the type code followed directly by the full description with no
            // separator, e.g. "ssl_expiredHome WebView SSL证书过期". The URL is the last argument and
            // the three slots before it are null.
            val behavior = AppErrorBehavior(
                "webApi",
                "10011",
                "${errorType.code}${fullDescription}",
                null, null, null, url
            )

            // 上报到行为日志系统
            BehaviorLocalManager.singleton().appError(behavior)
            // Both sinks receive the same behavior object. If the first throws, the second call
            // and the log line are skipped and only the exception is logged.
            BDBehaviorUtils.appError(behavior)

            // 记录日志
            Logger.error(TAG, "[${errorType.code}] $fullDescription URL: $url")
        } catch (e: Exception) {
            // 防止错误上报本身出错
            Logger.error(TAG, "reportError异常: ${e.message}", e)
        }
    }

}
