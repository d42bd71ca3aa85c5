/*
 * Routes API requests through a list of fallback domains. A request counts as an API request when
 * its host matches the API domain list from the configuration stored in preferences. Before the
 * first attempt, the host is switched to the current base URL's domain. The loop then tries the
 * request and returns right away on success, on a business error (a body holding requestId) or on
 * a status code that should not rotate. Network exceptions and 5xx/408/429 responses make the
 * rotator supply the next URL. When the rotator runs out, the last response is returned or the
 * last exception is rethrown. Each switch, and the final outcome after any switch, is reported
 * through BDBehaviorUtils.
 */
package com.brirevik.android.app.data.network.intercepter

import androidx.annotation.Keep
import org.jetbrains.annotations.Nullable
import app.cache.PrefsManager
import com.brirevik.android.app.common.util.DomainFailoverManager
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.config.ApiConfig
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
/**
 * API域名轮询拦截器
 * 自动处理API域名失败后的轮询逻辑
 */
class DomainRotationInterceptor : Interceptor {
    
    companion object {
        private const val TAG = "DomainRotationInterceptor"

        @JvmStatic
        @Keep
        private fun getApiDomains(): List<String> =
            DomainFailoverManager.getDomains(configBean, DomainFailoverManager.ServiceType.API)

        @JvmStatic
        private val configBean: ConfigBean?
            @Keep
            get() {
            // Nothing is cached: each access reads the "config" preference and parses it. It
            // yields null for an empty string, for a parse result that is not a ConfigBean, or for
            // any exception, which is logged.
            return try {
                val configStr = PrefsManager.getString2("config")
                if (configStr.isNullOrEmpty()) return null
                
                val obj = JsonUtils.fromJson(configStr, ConfigBean::class.java)
                if (obj is ConfigBean) {
                    obj
                } else {
                    null
                }
            } catch (e: Exception) {
                Logger.e(TAG, "获取ConfigBean失败", e)
                null
            }
        }
        
        /**
         * 判断是否是API相关域名
         * @param domain 要判断的域名
         * @return 是否是API域名
         */
        @JvmStatic
        @Keep
        private fun isApiDomain(domain: String?): Boolean {
            if (domain == null) return false
            val apiDomains = getApiDomains()
            // Matching is by substring, so a host containing a listed entry matches. With no
            // config or an empty list, every request skips rotation.
            return apiDomains.isNotEmpty() && apiDomains.any { domain.contains(it) }
        }
        
        /**
         * 获取上次成功的API域名（从 DomainFailoverManager 获取）
         * @return 上次成功的域名，如果没有则返回 null
         */
        @JvmStatic
        @Keep
        @Nullable
        fun getLastSuccessApiDomain(): String? {
            return DomainFailoverManager.getSavedDomain(DomainFailoverManager.ServiceType.API)
        }
        
        /**
         * 保存成功的域名（供外部调用）
         */
        @JvmStatic
        @Keep
        fun saveSuccessDomain(domain: String) {
            DomainFailoverManager.saveSuccessDomain(domain, DomainFailoverManager.ServiceType.API)
        }
    }
    
    /**
     * 创建新的请求对象（使用新的 URL）
     * @param originalRequest 原始请求
     * @param url 新的 URL
     * @return 新的 Request 对象
     */
    private fun createNewRequest(originalRequest: Request, url: String): Request {
        // Only the URL changes; newBuilder carries over the method, headers, body and tags of the
        // request it was given.
        return originalRequest.newBuilder()
            .url(url)
            .build()
    }
    
    /**
     * 判断异常是否应该触发域名轮询
     * 网络连接相关的异常才触发域名轮询，应用层异常不触发
     * @param e IOException 异常
     * @return 如果应该触发域名轮询返回 true，否则返回 false
     */
    private fun shouldRetryForException(e: IOException): Boolean {
        // 网络连接相关的异常触发域名轮询
        if (e is ConnectException || 
            e is SocketTimeoutException || 
            e is UnknownHostException ||
            e is SSLHandshakeException) {
            // These exception types are checked first. The message checks below catch network
            // failures that arrive wrapped in other IOException types.
            return true
        }
        
        // 检查异常消息，判断是否是网络相关错误
        val message = e.message ?: ""
        
        // CONNECT 响应错误：检查是否是网络相关的错误（如服务器错误）
        if (message.contains("Unexpected response code for CONNECT", ignoreCase = true)) {
            // The first three-digit run in the message is taken as the status code. For example,
            // "Unexpected response code for CONNECT: 502" gives 502 and rotates. A 407 falls
            // through to the later checks.
            val statusCodeMatch = Regex("(\\d{3})").find(message)
            val statusCode = statusCodeMatch?.groupValues?.get(1)?.toIntOrNull()
            // 5xx服务器错误或408/429应该触发域名轮询
            if (statusCode != null && (statusCode >= 500 || statusCode == 408 || statusCode == 429)) {
                return true
            }
        }
        
        // UnknownHostException 相关消息（DNS解析问题）
        if (message.contains("Unable to resolve host", ignoreCase = true) ||
            message.contains("No address associated with hostname", ignoreCase = true) ||
            message.contains("Host not found", ignoreCase = true) ||
            message.contains("DNS resolution failed", ignoreCase = true)) {
            // All message matches ignore case.
            return true
        }
        
        // 其他网络相关的错误消息
        if (message.contains("Connection reset", ignoreCase = true) ||
            message.contains("Connection refused", ignoreCase = true) ||
            message.contains("Connection closed", ignoreCase = true) ||
            message.contains("Network is unreachable", ignoreCase = true) ||
            message.contains("No route to host", ignoreCase = true)) {
            return true
        }
        
        // 应用层异常：CONNECT响应错误（非网络错误）、Protocol错误等不触发域名轮询
        return false
    }
    
    /**
     * 判断HTTP错误码是否应该触发域名轮询
     * 网络相关的错误码才触发域名轮询
     * @param httpCode HTTP状态码
     * @return 如果应该触发域名轮询返回 true，否则返回 false
     */
    private fun shouldRetryForHttpError(httpCode: Int): Boolean {
        // 服务器错误（5xx）触发域名轮询
        if (httpCode >= 500) {
            // For example, 503 rotates, while 404 and 401 reach the final false.
            return true
        }
        
        // 特定的网络相关错误码
        when (httpCode) {
            408, // Request Timeout
            429  // Too Many Requests
            -> return true
        }
        
        // 其他错误码不触发域名轮询（404、401等应用层错误）
        return false
    }
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url.toString()
        val originalDomain = DomainFailoverManager.extractDomain(originalUrl)
        
        // 检查是否是 API 相关域名，如果不是则直接执行请求，不进行域名轮询
        if (!isApiDomain(originalDomain)) {
            // Requests to hosts outside the API list pass through untouched, with no reporting.
            return chain.proceed(originalRequest)
        }
        
        // 创建域名轮换管理器，传入当前configBean
        val currentConfigBean = configBean
        // Config is read once per intercept and handed to the rotator, so the candidate list stays
        // fixed for this call.
        val rotator = DomainFailoverManager.createRotator(
            originalUrl = originalUrl,
            serviceType = DomainFailoverManager.ServiceType.API,
            configBean = currentConfigBean
        )
        
        // 获取当前baseUrl的域名（从 ApiConfig 获取）
        val currentBaseUrl = ApiConfig.getBaseUrl()
        // Captured once before the loop. After a failover succeeds, it is compared with the final
        // domain to decide whether the base URL must be refreshed.
        val currentBaseDomain = DomainFailoverManager.extractDomain(currentBaseUrl)
        val requestDomain = DomainFailoverManager.extractDomain(originalUrl)
        
        // 如果当前 baseUrl 的域名与请求 URL 的域名不同，优先使用 baseUrl 中的域名进行请求
        var currentRequest = originalRequest
        // For example, a request built for an old host after an earlier failover changed the base
        // URL is sent to the base URL's host instead. A null base domain leaves the request as it
        // is.
        if (currentBaseDomain != null && currentBaseDomain != requestDomain) {
            // 将请求的 URL 中的域名替换为 baseUrl 中的域名
            val updatedUrl = DomainFailoverManager.replaceDomain(originalUrl, currentBaseDomain)
            currentRequest = createNewRequest(originalRequest, updatedUrl)
            Logger.i(TAG, "优先使用 baseUrl 中的域名: $currentBaseDomain")
        }
        
        // Both are kept across passes so that, when domains run out, the most recent failure can
        // be returned or thrown.
        var lastException: IOException? = null
        var lastResponse: Response? = null
        // Becomes true only after the first switch. Persistence and result reporting are gated on
        // it, so a request that succeeds on its first try reports nothing.
        var wasRetried = false
        
        // Leaves only by return or throw; ending depends on rotator.nextUrl eventually returning
        // null.
        while (true) {
            // 本次失败的错误信息和类型，用于上报域名轮询事件
            var errorInfo: Pair<String, String>? = null
            try {
                val requestToUse = currentRequest
                // Calling proceed again on each pass requires an application interceptor, because
                // OkHttp network interceptors must call proceed exactly once.
                val response = chain.proceed(requestToUse)
                lastResponse = response
                
                if (response.isSuccessful) {
                    // 请求成功
                    val finalUrl = requestToUse.url.toString()
                    Logger.i(TAG, "API请求成功，URL: $finalUrl")
                    
                    // 如果请求失败过，说明使用的是备份域名，需要确保备份域名和baseUrl都被更新
                    val finalDomain = DomainFailoverManager.extractDomain(finalUrl)
                    // The domain is saved and Retrofit rebuilt only when the winning domain
                    // differs from the base domain seen at the start of this request.
                    if (wasRetried) {
                        // 使用备份域名，需要更新 baseUrl
                        if (finalDomain != null && finalDomain != currentBaseDomain) {
                            Logger.i(TAG, "备份域名成功: $finalDomain，更新 ApiFactory 的 baseUrl（请求发起时的 baseUrl 域名: $currentBaseDomain）")
                            // 更新 baseUrl
                            PrefsManager.putValue("last_success_api_domain", finalDomain)
                            // The cache is cleared after the preference write, so it does not keep
                            // the value from before the write; Retrofit is then rebuilt.
                            ApiConfig.clearCachedBaseUrl()
                            ApiFactory.getInstance().createRetrofit()
                        }
                        // 报告成功，标记当前域名为稳定
                        rotator.reportSuccess(finalUrl)
                        // 上报域名轮询最终结果
                        reportDomainRotationResult(originalUrl, finalUrl, success = true)
                    }
                    return response
                }
                
                // 检查响应中是否包含后端定义的错误码（响应体中包含requestId字段）
                // 如果包含，说明是后端返回的业务层错误，不是网络问题，返回给上层而不进行域名轮询
                if (hasRequestIdInResponse(response)) {
                    Logger.i(TAG, "API请求返回业务层错误码: ${response.code}，包含requestId，不进行域名轮询")
                    // 直接返回响应，该异常会传递到错误处理器
                    return response
                }
                
                // 检查HTTP错误码是否应该触发域名轮询
                if (shouldRetryForHttpError(response.code)) {
                    // 请求失败，关闭当前响应，尝试下一个域名
                    lastResponse = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build()
                    response.close()
                    
                    // 清除当前URL，报告失败
                    rotator.clearCurrentUrl()
                    Logger.i(TAG, "API请求失败，HTTP状态码: ${response.code}，尝试下一个域名")
                    
                    errorInfo = "HTTP ${response.code}" to "httpError"
                    // Cleared so that exhaustion after an HTTP failure returns that response
                    // instead of an older exception.
                    lastException = null
                } else {
                    // 其他HTTP错误码（如404、401等）不触发域名轮询，直接返回
                    return response
                }
            } catch (e: IOException) {
                // 关闭之前的响应
                lastResponse?.close()
                
                // 判断异常是否应该触发域名轮询
                if (!shouldRetryForException(e)) {
                    // 应用层异常不触发域名轮询，直接抛出
                    throw e
                }
                
                // 清除当前URL，报告失败
                rotator.clearCurrentUrl()
                Logger.i(TAG, "API请求异常: ${e.javaClass.simpleName}，尝试下一个域名")
                
                // Supplies the message and type labels for the rotation event sent after nextUrl.
                errorInfo = getErrorInfo(e)
                lastException = e
            }
            
            // 获取下一个可用域名
            val nextUrl = rotator.nextUrl()
            // Null from the rotator means no untried domain is left.
            if (nextUrl == null) {
                Logger.i(TAG, "没有更多可用域名")
                val response = lastResponse
                // A response from any earlier pass wins over a later exception. For example, a 503
                // on pass one and a ConnectException on pass two end with the 503 copy being
                // returned.
                if (response != null) {
                    // 上报域名轮询最终结果：失败
                    if (wasRetried) {
                        reportDomainRotationResult(originalUrl, currentRequest.url.toString(), success = false, finalError = "HTTP ${response.code}")
                    }
                    return response
                }
                // 上报域名轮询最终结果：失败
                if (wasRetried) {
                    reportDomainRotationResult(originalUrl, currentRequest.url.toString(), success = false, finalError = lastException?.message ?: "所有域名都失败")
                }
                // Reached only when no pass produced a response.
                throw lastException ?: IOException("所有API域名请求均失败")
            }
            
            // 上报域名轮询事件埋点：上次域名 -> 新域名
            val oldUrl = currentRequest.url.toString()
            // Both failure paths set errorInfo, so each switch is reported with the URL that
            // failed and the one that comes next.
            if (errorInfo != null) {
                val (errorMessage, errorType) = errorInfo
                reportDomainRotation(oldUrl, nextUrl, errorMessage, errorType, extractRequestPath(oldUrl))
            }
            
            // 创建使用新域名的请求
            currentRequest = createNewRequest(originalRequest, nextUrl)
            Logger.i(TAG, "切换到下一个域名: ${DomainFailoverManager.extractDomain(nextUrl)}")
            wasRetried = true
        }
    }
    
    /**
     * 获取请求路径信息
     */
    private fun extractRequestPath(url: String): String {
        return try {
            val urlObj = URL(url)
            val path = urlObj.path
            val query = urlObj.query
            if (query != null) {
                "$path?$query"
            } else {
                path
            }
        } catch (e: Exception) {
            Logger.e(TAG, "提取请求路径失败", e)
            ""
        }
    }

    /**
     * 根据异常类型获取错误信息和类型
     */
    private fun getErrorInfo(e: IOException): Pair<String, String> {
        // Maps the exception to a message and a type label. Unmatched types fall back to the
        // message, or to the class's simple name when the message is null, with the type
        // "networkError".
        return when (e) {
            is SocketTimeoutException -> "Connection timed out" to "connectionTimeout"
            is ConnectException -> "Connection failed: ${e.message}" to "connectionFailed"
            is UnknownHostException -> "DNS resolution failed: ${e.message}" to "dnsError"
            is SSLHandshakeException -> "SSL handshake failed: ${e.message}" to "sslError"
            else -> (e.message ?: e.javaClass.simpleName) to "networkError"
        }
    }
    
    /**
     * 检查响应中是否包含requestId字段
     * 如果包含，说明是后端返回的业务层错误，不是网络问题
     * @param response HTTP响应对象
     * @return 如果响应体中包含requestId字段返回 true，否则返回 false
     */
    private fun hasRequestIdInResponse(response: Response): Boolean {
        return try {
            // 使用 peekBody 不会消耗响应体流，确保后续操作可以继续使用响应体
            // 使用 Long.MAX_VALUE 确保可以读取整个响应体（如果小于最大值）
            val responseBody = response.peekBody(Long.MAX_VALUE).string()
            
            // 如果响应体为空，直接返回 false
            if (responseBody.isEmpty()) {
                return false
            }
            
            // 首先尝试解析为 JSON 对象
            val jsonMap = JsonUtils.parseMap(responseBody)
            if (jsonMap != null && jsonMap.containsKey("requestId")) {
                return true
            }
            
            // 如果不是 JSON 对象，检查响应体中是否包含 "requestId" 字段
            // 例如：{"requestId":"xxx"} 或 "requestId":"xxx"
            if (responseBody.contains("\"requestId\"", ignoreCase = true)) {
                return true
            }
            
            false
        } catch (e: Exception) {
            Logger.e(TAG, "检查响应体中requestId失败", e)
            // Any failure counts as no requestId, so the response moves on to the status-code
            // rule.
            false
        }
    }
    
    /**
     * 上报域名轮询事件埋点
     * @param oldDomain 上次使用的URL（错误原因对应的上次域名）
     * @param newDomain 新尝试的URL
     * @param errorMessage 错误信息
     * @param errorType 错误类型
     * @param requestPath 请求路径
     */
    private fun reportDomainRotation(
        oldDomain: String,  // 错误原因对应的上次域名
        newDomain: String,
        errorMessage: String,
        errorType: String,
        requestPath: String
    ) {
        try {
            // The "from" and "to" fields hold full URLs, not bare hosts.
            val eventContent = JSONObject().apply {
                put("from", oldDomain)  // 上次使用的域名
                put("to", newDomain)
                put("error", errorMessage)
                put("error_type", errorType)
                put("request_path", requestPath)
            }.toString()

            Logger.i(TAG, "域名轮询事件埋点: $eventContent")

            // Every single domain switch is sent under code "10025", with the failed URL as
            // apiHost.
            val appError = AppErrorBehavior(
                errorType = "Api",
                errorCode = "10025",
                errorReason = eventContent,
                apiHost = oldDomain
            )
            BDBehaviorUtils.appError(appError)
        } catch (e: Exception) {
            Logger.e(TAG, "上报域名轮询事件埋点失败", e)
        }
    }

    /**
     * 上报API域名轮询最终结果
     * 记录原始URL和最终URL的域名
     * @param originalUrl 原始请求的URL
     * @param finalUrl 最终请求的URL
     * @param success 是否成功
     * @param finalError 失败时的错误信息
     */
    private fun reportDomainRotationResult(
        originalUrl: String,
        finalUrl: String,
        success: Boolean,
        finalError: String? = null
    ) {
        try {
            val originalDomain = DomainFailoverManager.extractDomain(originalUrl)
            val finalDomain = DomainFailoverManager.extractDomain(finalUrl)
            val requestPath = extractRequestPath(originalUrl)
            
            val eventContent = JSONObject().apply {
                // org.json drops a key whose value is null, so original_domain or final_domain is
                // left out when extraction returns null.
                put("original_url", originalUrl)
                put("original_domain", originalDomain)
                put("final_url", finalUrl)
                put("final_domain", finalDomain)
                put("request_path", requestPath)
                put("is_success", success)
                // final_error is added only to failure results that have a message.
                if (!success && finalError != null) {
                    put("final_error", finalError)
                }
            }.toString()

            Logger.i(TAG, "API域名轮询最终结果埋点: $eventContent")

            val appError = AppErrorBehavior(
                errorType = "Api",
                errorCode = if (success) "10027" else "10028",  // 10027=成功，10028=最终失败
                errorReason = eventContent,
                apiHost = originalUrl  // tab 使用原始URL
            )
            BDBehaviorUtils.appError(appError)
        } catch (e: Exception) {
            Logger.e(TAG, "上报API域名轮询最终结果埋点失败", e)
        }
    }
}
