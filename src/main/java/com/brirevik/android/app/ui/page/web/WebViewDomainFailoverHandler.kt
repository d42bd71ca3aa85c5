/*
 * Runs domain failover for one WebView page load, where each failure on the main page moves the
 * load to the next configured domain. initDomainRotator builds a DomainRotator from the saved
 * config and picks the first URL. The WebView client's error hooks (onReceivedHttpError2,
 * onReceivedSslError, onReceivedError) and onPageFinished report failures and finishes back to
 * this handler. Each main-page failure clears the rotator's current URL, records the URL in
 * failedUrls and calls retryWithDomainFailover, which either moves currentLoadingUrl to the next
 * domain or lets the caller end the chain through showErrorPage. All handlers share the flags,
 * currentLoadingUrl and failedUrls. Until initDomainRotator runs there is no rotator, so any
 * failure goes straight to the error page.
 */
package com.brirevik.android.app.ui.page.web

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import app.cache.PrefsManager

import stats.DomainStatsHolder

import com.brirevik.android.app.common.util.DomainFailoverManager
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.WebViewErrorReporter
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ConfigBean

import logging.Logger

import java.net.URL

import org.json.JSONObject

/**
 * WebView 域名轮询处理器
 * 负责管理 WebView 的域名轮询逻辑
 */
class WebViewDomainFailoverHandler(
    private val originalUrl: String,
    private val serviceType: DomainFailoverManager.ServiceType? = null,
    private val tag: String = "WebViewDomainFailoverHandler"
) {
    // 域名轮询相关
    private var rotator: DomainFailoverManager.DomainRotator? = null

    /**
     * The URL of the domain now being tried. initDomainRotator and retryWithDomainFailover set it,
     * and it becomes null once the chain succeeds, fails or is reset. getLoadingUrl falls back to
     * originalUrl while it is null.
     */
    private var currentLoadingUrl: String? = null
    /**
     * Exact URL strings that already failed in this chain, kept so that late onPageFinished calls
     * for them are not taken as success. Entries for a domain are dropped when failover switches
     * to that domain, and the whole set is cleared on final success, on final failure and by
     * reset.
     */
    private val failedUrls: MutableSet<String> = mutableSetOf()

    // 状态标记
    private var primaryDone = false

    /**
     * True once the chain has given up and the error page is shown. The error handlers set it
     * before calling showErrorPage; success and reset clear it. While it is true, onPageFinished
     * ignores late finishes and does not treat an error page as a new failure.
     */
    private var errorLoaded = false

    /**
     * Set by the first switch to another domain. Final-result events are reported only while it is
     * true, so a load that succeeds or fails on its first URL sends no final-result event.
     */
    private var switched = false

    // 回调接口
    private var callback: FailoverCallback? = null
    /**
     * Only one callback is held, and a later call replaces the earlier one. While none is set,
     * every notification below is skipped.
     */
    fun setCallback(callback: FailoverCallback) { this.callback = callback }

    /**
     * 检查是否为主链接或原始配置域名（通过比较域名和路径）
     */
    fun isMainChainUrl(url: String?): Boolean {
        // A null URL, for example from a request without a URL, never counts as part of the main
        // chain, so the error handlers leave it to the WebView.
        if (url == null) return false
        // 首先检查完整URL匹配（完全相同的URL）
        if (url == currentLoadingUrl || url == originalUrl) return true
        
        // 如果两个URL都为null，说明还没有初始化，返回false
        if (currentLoadingUrl == null && originalUrl == null) return false
        
        // 比较域名和路径，而不是整个URL
        val urlDomainPath = extractDomainPath(url)
        
        // 优先检查是否匹配当前轮询的URL（主链接）
        if (currentLoadingUrl != null) {
            val currentLoadingUrl = currentLoadingUrl ?: return false
            if (urlDomainPath == extractDomainPath(currentLoadingUrl)) {
                return true
            }
        }
        
        // 如果currentLoadingUrl为null或不匹配，检查是否匹配原始配置域名（主配置域名）
        if (urlDomainPath == extractDomainPath(originalUrl)) {
            // Matching the configured original URL keeps events for the first domain recognised
            // even after failover has moved currentLoadingUrl elsewhere or cleared it.
            return true
        }
        
        // Anything else, such as other paths loaded by the page, is left to the WebView by every
        // handler below.
        return false
    }

    /**
     * 提取域名和路径（协议://域名/路径）
     * @param url 完整的 URL
     * @return 域名和路径字符串，格式为 "协议://域名/路径"（不包含查询参数），提取失败返回 null
     */
    private fun extractDomainPath(url: String): String? {
        return try {
            val urlObj = URL(url)
            val protocol = urlObj.protocol
            val host = urlObj.host
            val path = urlObj.path
            // 返回格式：协议://域名/路径（不包含查询参数和锚点）
            "$protocol://$host$path"
        } catch (e: Exception) {
            Logger.error(tag, "提取域名和路径失败: $url", e)
            null
        }
    }

    /**
     * 获取原始请求的路径（用于埋点）
     * 返回格式：/path?query，例如：/articles/article/40442.html?a=1&b=2
     * @param url 完整的 URL
     * @return 路径字符串，如果提取失败返回空字符串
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
            Logger.error(tag, "提取请求路径失败", e)
            ""
        }
    }

    /**
     * 初始化域名轮询器
     */
    fun initDomainRotator() {
        // Clears the three flags but not failedUrls, so URLs recorded before a re-init stay in the
        // set until the chain ends or reset runs.
        try {
            // 重置状态标记
            primaryDone = false
            errorLoaded = false
            this.switched = false
            
            // 从配置中获取备份域名列表
            val configJson = PrefsManager.getString2("config")
            Logger.info(tag, "initDomainRotator: configJson isNullOrEmpty=${configJson.isNullOrEmpty()}")
            // A missing config, or one that does not parse to ConfigBean, leaves configBean null.
            // It is still passed to both DomainFailoverManager factories below.
            val configBean = if (!configJson.isNullOrEmpty()) {
                val bean = JsonUtils.fromJsonObject(configJson, ConfigBean::class.java)
                if (bean is ConfigBean) {
                    Logger.info(tag, "initDomainRotator: configBean解析成功")
                    val backupDomains = bean.BACKUP_DOMAINS
                    Logger.info(tag, "initDomainRotator: backupDomains=${backupDomains != null}, api=${backupDomains?.api}, others=${backupDomains?.others}")
                    bean
                } else {
                    Logger.warn(tag, "initDomainRotator: configBean解析失败，bean=$bean")
                    null
                }
            } else {
                Logger.warn(tag, "initDomainRotator: configJson为空")
                null
            }

            // 根据URL自动匹配域名组
            Logger.info(tag, "initDomainRotator: 开始通过URL自动匹配域名组, originalUrl=$originalUrl")
            // Assigning the field directly replaces a rotator from an earlier init, or drops it
            // when both lookups return null.
            rotator = DomainFailoverManager.createRotatorForUrl(originalUrl, configBean)
            if (rotator == null) {
                Logger.warn(tag, "initDomainRotator: URL自动匹配失败，domainRotator=null")
            } else {
                Logger.info(tag, "initDomainRotator: URL自动匹配成功")
            }
            
            // 如果自动匹配失败，备用方案：使用指定的 serviceType
            if (rotator == null && serviceType != null) {
                Logger.info(tag, "URL自动匹配失败，使用指定的serviceType: $serviceType")
                rotator = DomainFailoverManager.createRotator(originalUrl, serviceType, configBean)
            }
            
            // 计算初始应该加载的URL
            val initialUrl = rotator?.resolveInitialUrl() ?: originalUrl
            currentLoadingUrl = initialUrl
            
            // With no rotator, retryWithDomainFailover never finds a next URL, so the first
            // main-page failure goes straight to the error page.
            if (rotator != null) {
                Logger.info(tag, "域名轮询器初始化成功，加载主链接URL: $initialUrl")
            } else {
                Logger.warn(tag, "域名轮询器初始化失败，使用原始URL: $initialUrl")
            }
        } catch (e: Exception) {
            Logger.error(tag, "域名轮询初始化失败，使用原始URL", e)
            e.printStackTrace()
            // Any exception falls back to loading originalUrl. The rotator keeps whatever was
            // assigned to it before the exception.
            currentLoadingUrl = originalUrl
        }
    }

    /**
     * 检查 URL 是否是错误页面（data:text/html + ERR_）
     */
    fun isErrorPage(url: String): Boolean {
        // Both parts must hold: a data:text/html URL without ERR_ anywhere in it, or an ordinary
        // URL containing ERR_, is not treated as an error page.
        return url.startsWith("data:text/html") && url.contains("ERR_")
    }

    /**
     * 检查 URL 是否已经失败过（用于避免重复处理同一个失败的URL）
     */
    fun isFailedUrl(url: String): Boolean {
        // Matches the exact string only, so the same page with a different query string does not
        // count as failed.
        return failedUrls.contains(url)
    }

    /**
     * 显示错误页面（统一处理错误页面显示逻辑）
     * @param view WebView
     * @param reason 显示错误页面的原因（用于日志和上报）
     * @param failedUrl 失败的 URL（用于上报，可选）
     * @param errorType 错误详情（可选，如果为 null 则使用 reason，用于上报）
     */
    private fun showErrorPage(view: WebView?, reason: String, failedUrl: String? = null, errorType: String? = null) {
        // The error handlers set errorLoaded before they call this method. This block only logs
        // and forces the flag true if a caller did not, so the flag is true on every path through
        // the method.
        if (!errorLoaded) {
            Logger.error(tag, "显示错误页面时 errorLoad 必须为 true，当前为 false，原因: $reason")
            errorLoaded = true
        }
        
        // 检查是否是主链接失败（如果提供了 failedUrl）
        // 如果不是主链接失败，不显示错误页面
        if (failedUrl != null) {
            // 验证失败URL是否是主链接
            if (!isMainChainUrl(failedUrl) && !isFailedUrl(failedUrl)) {
                // When the URL is neither main-chain nor a recorded failed URL, nothing below
                // runs: no state is cleared, no callback fires, and errorLoaded stays true.
                Logger.error(tag, "显示错误页面时必须是主链接失败，当前URL不是主链接: $failedUrl，原因: $reason")
                return // 直接返回，不显示错误页面
            }
        } else {
            // 如果 failedUrl 为 null 且 currentLoadingUrl 为 null，只记录警告，仍然显示错误页面
            if (currentLoadingUrl == null && originalUrl.isNotEmpty()) {
                Logger.warn(tag, "显示错误页面时 currentLoadingUrl 为 null，可能不是主链接失败，原因: $reason")
            }
        }
        
        // Marks the chain as finished even though it failed, so isPrimaryDone reads true after
        // either outcome.
        primaryDone = true
        // 上报最终结果：所有域名都失败
        if (switched && failedUrl != null) {
            // 优先使用 errorType 作为错误信息，否则使用 reason
            val actualError = errorType ?: reason
            // A final failure is reported only for chains that switched domain at least once.
            reportFinalResult(originalUrl, failedUrl, false, actualError)
        }
        // 清除当前加载URL，表示已经失败了
        currentLoadingUrl = null
        // 清除失败URL记录
        failedUrls.clear()
        
        // 回调给 WebView 显示错误页面
        callback?.onErrorShown(view)
        
        // 清除粘性错误状态（所有域名都失败时）
        callback?.onLoadingStarted()
        // The callbacks run in a fixed order: onErrorShown first, then onLoadingStarted,
        // onRetryDone and onErrorCleared, which clear any sticky error state the host keeps.
        callback?.onRetryDone()
        callback?.onErrorCleared()
        
        Logger.info(tag, "显示错误页面（主链接失败），原因: $reason, failedUrl: $failedUrl")
    }

    /**
     * 使用域名轮询切换到下一个域名
     * @param failedUrl 失败的 URL（用于上报）
     * @param errorDescription 错误描述（用于上报）
     * @param errorType 错误类型（如 "webViewError", "sslError", "httpError"，用于上报）
     * @return true 表示已切换到下一个域名，false 表示所有域名都已尝试完毕
     */
    fun retryWithDomainFailover(failedUrl: String?, errorDescription: String? = null, errorType: String? = null): Boolean {
        // The rotator decides which URL comes next and when the list is used up. A null answer, or
        // having no rotator, takes the else branch and returns false.
        val nextUrl = rotator?.nextUrl()
        if (nextUrl != null) {
            // 设置新的 currentLoadingUrl
            val newDomain = DomainFailoverManager.extractDomain(nextUrl)
            // currentLoadingUrl moves before any callback runs, so isMainChainUrl already
            // recognises the new URL when later events for it arrive.
            currentLoadingUrl = nextUrl
            // 清除同一域名之前记录的失败URL（因为现在要加载这个域名的URL了）
            // 这样即使同一域名的URL之前失败了，现在可以重新成功
            if (newDomain != null) {
                val keysToRemove = failedUrls.filter { 
                    DomainFailoverManager.extractDomain(it) == newDomain 
                }
                failedUrls.removeAll(keysToRemove)
                if (keysToRemove.isNotEmpty()) {
                    Logger.info(tag, "切换到新域名 $newDomain，清除相关的失败URL记录: $keysToRemove")
                }
            }
            // switched stays true until initDomainRotator or reset runs, and it gates every
            // final-result report.
            this.switched = true
            // 上报域名轮询事件（失败的URL -> 即将尝试的URL）
            if (failedUrl != null && errorDescription != null && errorType != null) {
                // The event is skipped when any of the three values is null, but the switch itself
                // still goes ahead.
                reportFailoverEvent(failedUrl, nextUrl, errorDescription, errorType)
            }
            Logger.info(tag, "主链接失败，域名轮询切换到下一个域名: $nextUrl")
            
            // 开始切换，隐藏之前显示的错误页面
            callback?.onSwitchStart(null)
            
            // 完成切换，准备开始加载新的 URL
            callback?.onSwitchComplete()
            
            // 更新 DomainStats（在 WebViewDomainFailoverHandler 内部更新，不通过回调）
            DomainStatsHolder.UrlTrackerInstance.record(nextUrl)
            
            // 通知切换到新域名（统一通过回调处理）
            callback?.onDomainSwitched(nextUrl)
            
            // True tells the caller not to show an error page and to wait for the new URL's own
            // events.
            return true
        } else {
            // 所有域名都失败了
            Logger.info(tag, "所有域名已尝试完毕，主链接加载失败")
            // After this, isMainChainUrl can match only originalUrl, and hasLoadingUrl reads false
            // while the caller shows the error page.
            currentLoadingUrl = null
            return false
        }
    }

    /**
     * 检查是否已加载错误页面
     */
    fun isErrorLoaded(): Boolean = errorLoaded

    /**
     * 检查是否已完成主链接加载
     */
    fun isPrimaryDone(): Boolean = primaryDone

    /**
     * 检查当前是否有正在加载的URL
     */
    fun hasLoadingUrl(): Boolean = currentLoadingUrl != null

    /**
     * 获取当前正在加载的URL
     */
    fun getLoadingUrl(): String = currentLoadingUrl ?: originalUrl

    /**
     * 获取当前正在轮询的URL（可能为 null）
     */
    fun getCurrentLoadingUrl(): String? = currentLoadingUrl

    /**
     * 处理 onReceivedHttpError 事件
     * @return true 表示已处理，false 表示需要交给 WebView 处理
     */
    fun onReceivedHttpError2(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
        url: String?
    ): Boolean {
        // Every HTTP error goes to WebViewErrorReporter, including errors outside the main chain.
        // Only main-chain errors go on to failover.
        WebViewErrorReporter.handleHttpError(request, errorResponse, "$tag-onReceivedHttpError")
        
        val failedUrl = if (request?.url != null) {
            request.url.toString()
        } else {
            null
        }
        // A missing response counts as status 0. Example: 503, 408 and 429 set needsRetry below,
        // while 404 or a missing response does not.
        val statusCode = errorResponse?.statusCode ?: 0
        
        // 检查是否是主链接失败
        if (isMainChainUrl(failedUrl)) {
            // 先清除当前轮询,记录失败的URL
            rotator?.clearCurrentUrl()
            // 将失败的 URL 添加到失败列表中（避免重复处理）
            if (failedUrl != null) {
                // Recording the URL before switching lets onPageFinished ignore any later finish
                // that is reported for this failed response.
                failedUrls.add(failedUrl)
            }
            // 判断是否需要重试（只有 5xx 和特定 4xx 才重试）
            val needsRetry = statusCode >= 500 || statusCode == 408 || statusCode == 429
            
            // Both branches call retryWithDomainFailover in the same way. They differ only in the
            // logged text and in the reason and description passed to showErrorPage.
            if (needsRetry) {
                // 需要重试HTTP错误，使用域名轮询
                val errorDesc = "HTTP Error: $statusCode"
                val shouldWaitForDetection = retryWithDomainFailover(failedUrl, errorDesc, "httpError")
                if (shouldWaitForDetection) {
                    Logger.info(tag, "主链接HTTP错误: $failedUrl，状态码: $statusCode，开始域名轮询，不显示错误页面")
                    return true // 已处理，等待 onPageFinished 检测
                } else {
                    // 所有域名失败，直接显示错误页面
                    Logger.info(tag, "所有域名已尝试完毕，显示HTTP错误页面")
                    errorLoaded = true
                    // Missing response fields become Unknown, so the reported description always
                    // has every field.
                    val reasonPhrase = errorResponse?.reasonPhrase ?: "Unknown"
                    val mimeType = errorResponse?.mimeType ?: "Unknown"
                    // 注意：主链接失败时，showErrorPage 会设置 primaryDone，不需要在这里设置
                    // 在服务器真正的错误信息基础上，添加客户端相关的诊断信息，便于精准找出问题
                    val errorDesc = "onReceivedHttpError(需要重试): 所有域名都失败 | HTTP状态码: $statusCode | 原因短语: $reasonPhrase | MIME类型: $mimeType | 失败URL: $failedUrl"
                    showErrorPage(
                        view,
                        "onReceivedHttpError(需要重试): 所有域名都失败",
                        failedUrl,
                        errorDesc
                    )
                    return true // 已处理，已显示错误页面
                }
            } else {
                // 不需要重试的 HTTP 错误（4xx），轮询到下一个域名
                Logger.info(tag, "主链接HTTP错误: $failedUrl，状态码: $statusCode，尝试下一个域名")
                val errorDesc = "HTTP Error: $statusCode"
                val shouldWaitForDetection = retryWithDomainFailover(failedUrl, errorDesc, "httpError")
                if (shouldWaitForDetection) {
                    return true // 已处理，等待 onPageFinished 检测
                } else {
                    // 所有域名失败，显示错误页面
                    Logger.info(tag, "所有域名已尝试完毕，显示HTTP错误页面")
                    errorLoaded = true
                    // 注意：主链接失败时，showErrorPage 会设置 primaryDone，不需要在这里设置
                    // 在服务器真正的错误信息基础上，添加客户端相关的诊断信息，便于精准找出问题
                    val errorDesc = "onReceivedHttpError(不需要重试): 所有域名都失败 | HTTP状态码: $statusCode | 原因短语: ${errorResponse?.reasonPhrase ?: "Unknown"} | MIME类型: ${errorResponse?.mimeType ?: "Unknown"} | 失败URL: $failedUrl"
                    showErrorPage(
                        view,
                        "onReceivedHttpError(不需要重试): 所有域名都失败",
                        failedUrl,
                        errorDesc
                    )
                    return true // 已处理，已显示错误页面
                }
            }
        }
        
        // Errors outside the main chain change no failover state.
        return false // 交给 WebView 处理
    }

    /**
     * 处理 onReceivedSslError 事件
     * @param debug 是否为调试模式
     * @return true 表示已处理，false 表示需要交给 WebView 处理
     */
    fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?,
        url: String?,
        debug: Boolean
    ): Boolean {
        // Main-chain detection uses the URL carried by the SslError, not the url parameter.
        val sslErrorUrl = error?.url
        // 检查是否是主链接的SSL错误
        if (isMainChainUrl(sslErrorUrl)) {
            // 上报 SSL 错误
            WebViewErrorReporter.handleSslError(view, error, "$tag-onReceivedSslError")
            Logger.info(tag, "主链接SSL错误: $sslErrorUrl，开始域名轮询")
            
            // 先清除当前轮询,记录失败的URL
            rotator?.clearCurrentUrl()
            // 将失败的 URL 添加到失败列表中（避免重复处理）
            if (sslErrorUrl != null) {
                failedUrls.add(sslErrorUrl)
            }
            
            // Trace in debug mode: the URL is still recorded as failed, but the certificate error
            // is accepted and no switch happens. Because currentLoadingUrl is unchanged, the later
            // onPageFinished still matches it as current, drops the failed mark and counts the
            // load as a success.
            if (debug) {
                // 调试模式：继续加载
                handler?.proceed()
                return true
            }
            // 正式模式：尝试下一个URL
            handler?.cancel() // 立即取消当前请求
            // The SslError's string form describes the failover event. The fuller description,
            // with primary error and certificate, is built only after every domain has failed.
            val errorDesc = error?.toString() ?: "Unknown SSL error"
            val shouldWaitForDetection = retryWithDomainFailover(sslErrorUrl, "SSL Error: $errorDesc", "sslError")
            if (!shouldWaitForDetection) {
                // 所有域名失败，直接显示错误页面
                errorLoaded = true
                // 注意：主链接失败时，showErrorPage 会设置 primaryDone，不需要在这里设置
                // 构建包含SSL错误详情的描述
                // 在服务器真正的错误信息基础上，添加客户端相关的诊断信息，便于精准找出问题
                val errorType = error?.primaryError?.toString() ?: "Unknown"
                val certificateInfo = error?.certificate?.toString() ?: "Unknown"
                val errorDesc = error?.toString() ?: "Unknown SSL error"
                val fullDesc = "onReceivedSslError: 所有域名都失败 | SSL错误: $errorDesc | 主要错误: $errorType | 证书: $certificateInfo | 失败URL: $sslErrorUrl"
                showErrorPage(view, "onReceivedSslError: 所有域名都失败", sslErrorUrl, fullDesc)
            }
            // Returns true in both outcomes, since the request was already cancelled above.
            return true // 已处理
        }
        // Outside the main chain, debug mode still accepts the certificate error. Otherwise the
        // WebView's default handling applies.
        if (debug) {
            // 调试模式：继续加载
            handler?.proceed()
            return true // 已处理
        }
        return false // 交给 WebView 处理
    }

    /**
     * 处理 onReceivedError 事件
     * @param view WebView
     * @param request WebResourceRequest
     * @param error WebResourceError
     * @param extra 额外信息
     * @return true 表示已处理，false 表示需要交给 WebView 处理
     */
    fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
        extra: String?
    ): Boolean {
        // Any Throwable from reporting or failover is printed and reported as not handled, so the
        // WebView falls back to its own handling.
        try {
            // 上报 WebView 客户端错误
            WebViewErrorReporter.handleReceivedError(view, request, error, "$tag-onReceivedError")
            
            // A request without a URL gives null, which isMainChainUrl rejects.
            val reqUrl = request?.url?.toString()
            
            // 检查是否是主链接
            if (isMainChainUrl(reqUrl)) {
                // 先清除当前轮询,记录失败的URL
                rotator?.clearCurrentUrl()
                // 将失败的 URL 添加到失败列表中（避免重复处理）
                if (reqUrl != null) {
                    failedUrls.add(reqUrl)
                }
                val errorDescription = error?.description?.toString() ?: "Unknown error"
                // A null error gives code 0 and the description Unknown error, so both strings
                // below are always filled.
                val errorCode = error?.errorCode?.toString() ?: "0"
                // 尝试下一个URL
                val errorDesc = "WebView Error: $errorDescription (code: $errorCode)"
                val shouldWaitForDetection = retryWithDomainFailover(reqUrl, errorDesc, "webViewError")
                if (shouldWaitForDetection) {
                    Logger.info(tag, "主链接加载失败: $reqUrl，开始域名轮询，不显示错误页面")
                    return true // 已处理，等待 onPageFinished 检测
                } else {
                    // 所有域名失败，直接显示错误页面
                    Logger.info(tag, "所有域名已尝试完毕，显示错误页面")
                    errorLoaded = true
                    // 注意：主链接失败时，showErrorPage 会设置 primaryDone，不需要在这里设置
                    // 在服务器真正的错误信息基础上，添加客户端相关的诊断信息，便于精准找出问题
                    val errorDesc = "onReceivedError: 所有域名都失败 | WebView错误描述: $errorDescription | WebView错误码: $errorCode | 失败URL: $reqUrl"
                    showErrorPage(
                        view,
                        "onReceivedError: 所有域名都失败",
                        reqUrl,
                        errorDesc
                    )
                    return true // 已处理，已显示错误页面
                }
            }
            return false // 交给 WebView 处理
        } catch (e: Throwable) {
            e.printStackTrace()
            return false // 交给 WebView 处理
        }
    }

    /**
     * 处理 onPageFinished 事件（检测 URL 是否正常加载）
     * @param view WebView
     * @param url 当前页面URL
     * @return true 表示已处理，false 表示需要交给 WebView 处理
     */
    fun onPageFinished(view: WebView, url: String): Boolean {
        // 检查当前 URL 是否是主链接或错误页面
        val isMainChain = isMainChainUrl(url)
        val isErrorPageUrl = isErrorPage(url)
        // All three checks run before any state changes below, so they reflect the state at the
        // moment the finish arrived.
        val isFailedUrlResult = isFailedUrl(url)
        
        // Trace: a.example fails, so its URL is in failedUrls and currentLoadingUrl points to
        // b.example. A late finish for a.example still matches the main chain through originalUrl,
        // but it is failed and not current, so it is ignored. The finish for b.example is current
        // and not an error page, so it is the success.
        if (isMainChain) {
            // 主链接显示了 WebView 错误页面，且尚未显示过错误页面
            if (isErrorPageUrl && !errorLoaded) {
                // 清除当前轮询，标记当前错误URL
                rotator?.clearCurrentUrl()
                // Recorded here too, so a repeat finish for the same error page is ignored once
                // failover has moved on.
                failedUrls.add(url)
                val shouldWaitForDetection = retryWithDomainFailover(url, "WebView Error Page detected", "errorPage")
                if (shouldWaitForDetection) {
                    Logger.info(tag, "检测到 WebView 错误页面，继续域名轮询")
                    return true
                } else {
                    // 所有域名都失败，显示错误页面
                    Logger.info(tag, "所有域名已尝试完毕，显示错误页面")
                    errorLoaded = true
                    // Stops whatever the view is still loading before the error page is shown.
                    view.stopLoading()
                    // 注意：主链接失败时，showErrorPage 会设置 primaryDone，不需要在这里设置
                    // 在服务器真正的错误信息基础上，添加客户端相关的诊断信息，便于精准找出问题
                    val errorDesc = "onPageFinished: 检测到错误页面且所有域名都失败 | 错误页面URL: $url | 错误类型: WebView Error Page detected"
                    showErrorPage(
                        view,
                        "onPageFinished: 检测到错误页面且所有域名都失败",
                        url,
                        errorDesc
                    )
                    return true
                }
            }
            // A copy of the field, taken because the success branch clears the field while its log
            // still prints this value.
            val currentUrl = currentLoadingUrl
            // 使用更灵活的匹配方式：比较域名和路径，而不是完整的URL
            // 因为currentLoadingUrl可能包含查询参数或锚点，但实际加载的URL可能不同
            val isCurrentUrl = currentUrl != null &&
                (url == currentUrl || extractDomainPath(url) == extractDomainPath(currentUrl))
            
            if (isFailedUrlResult && !isCurrentUrl) {
                // 如果 URL 已经失败过，且不是当前正在加载的URL，忽略它的 onPageFinished，避免误判为加载成功
                Logger.info(tag, "忽略已失败的URL的 onPageFinished: $url (不是当前加载的URL)")
                return true
            }
            // 如果 URL 之前在失败列表中，但现在是当前正在加载的URL，应该清除失败标记
            // 这种情况发生在：同一个 URL 先失败后重试成功
            if (isFailedUrlResult && isCurrentUrl) {
                Logger.info(tag, "URL之前被标记为失败，但它是当前正在加载的URL，清除失败标记: $url")
                failedUrls.remove(url)
            }
            
            // 如果不是错误页面，且是当前正在加载的URL，则主链接加载成功
            if (!isErrorPageUrl && isCurrentUrl) {
                Logger.info(tag, "主链接加载成功: $url, currentLoadingUrl: $currentUrl")
                // Success resets errorLoaded, so an error page shown earlier no longer suppresses
                // later finishes.
                errorLoaded = false
                primaryDone = true
                // 通知开始加载（清除粘性错误状态）
                callback?.onLoadingStarted()
                // 上报当前成功的URL
                rotator?.reportSuccess(url)
                // 如果之前切换过域名，上报最终成功结果
                if (switched) {
                    // A success after at least one switch reports a final result with this URL as
                    // the final URL. A success on the first URL reports nothing here, though
                    // rotator.reportSuccess still runs.
                    reportFinalResult(originalUrl, url, true)
                }
                // 清除当前加载URL和失败URL记录
                currentLoadingUrl = null
                failedUrls.clear()
                // onChainLoaded runs before onUrlLoaded, and both run after the tracking state is
                // cleared.
                callback?.onChainLoaded()
                // 回调给 WebView 处理（主链接加载成功）
                callback?.onUrlLoaded(url)
                // Returns false even on success, so the caller goes on with its own onPageFinished
                // handling.
                return false // 交给 WebView 处理
            }
            // 不是错误页面，且 currentLoadingUrl 已清空
            if (!isErrorPageUrl && !isCurrentUrl && currentLoadingUrl == null) {
                // With an error page shown, both branches return true. They differ only in the
                // log, where about:blank and data:text/html finishes are logged as blank pages.
                if (errorLoaded) {
                    // 已显示错误页面，忽略之后的 onPageFinished
                    if (url != "about:blank" && !url.startsWith("data:text/html")) {
                        Logger.info(tag, "已显示错误页面，忽略延迟的 onPageFinished: $url")
                        return true
                    }
                    Logger.info(tag, "已显示错误页面，忽略空白页的 onPageFinished: $url")
                    return true
                }
                // With no error page shown, a main-chain finish after the chain ended counts as
                // another success. It runs the same callbacks and reports as the branch above,
                // except that currentLoadingUrl is already null.
                Logger.info(tag, "主链接加载成功（currentLoadingUrl已清空）: $url")
                errorLoaded = false
                primaryDone = true
                callback?.onLoadingStarted()
                rotator?.reportSuccess(url)
                if (switched) {
                    reportFinalResult(originalUrl, url, true)
                }
                failedUrls.clear()
                callback?.onChainLoaded()
                callback?.onUrlLoaded(url)
                return false
            }
            // 其他情况，只处理加载开始状态（清除粘性错误状态）
            if (errorLoaded) {
                callback?.onLoadingStarted()
            } else if (currentLoadingUrl == null) {
                callback?.onLoadingStarted()
            }
            return false
        } else {
            // 非主链接加载，只处理加载开始状态（清除粘性错误状态）
            if (currentLoadingUrl == null) {
                callback?.onLoadingStarted()
            }
        }
        return false // 交给 WebView 处理
    }

    /**
     * 域名切换回调接口
     */
    interface FailoverCallback {
        /**
         * 开始切换到新域名（隐藏之前显示的错误页面）
         * @param view WebView
         */
        fun onSwitchStart(view: WebView?)
        
        /**
         * 完成切换，开始加载新的 URL
         */
        fun onSwitchComplete()
        
        /**
         * 通知开始加载（清除粘性错误状态）
         */
        fun onLoadingStarted()
        
        /**
         * 显示错误页面后回调
         */
        fun onRetryDone()
        
        /**
         * 显示错误页面后，清除错误状态
         */
        fun onErrorCleared()
        
        /**
         * 主链接加载成功
         */
        fun onChainLoaded()
        
        /**
         * 主链接加载成功时回调当前加载的 URL
         * @param url 当前加载的 URL（可能是副域名）
         */
        fun onUrlLoaded(url: String)
        
        /**
         * 域名切换到新域名（统一处理域名统计等操作）
         * @param newUrl 新的 URL
         */
        fun onDomainSwitched(newUrl: String)
        
        /**
         * 显示错误页面
         * @param view WebView
         */
        fun onErrorShown(view: WebView?)
    }

    /**
     * 上报域名轮询事件埋点
     * @param from 被轮询的域名（失败的URL）
     * @param to 轮询到的域名（即将尝试的URL）
     * @param error 错误信息
     * @param errorType 错误类型（如 "webViewError", "sslError", "httpError" 等）
     */
    private fun reportFailoverEvent(from: String, to: String, error: String, errorType: String) {
        // Failures while building or sending the event are logged and swallowed, so failover
        // continues either way.
        try {
            // 提取原始请求的路径（用于埋点）
            val requestPath = extractRequestPath(from)
            
            // 封装成JSON字符串，包含 from/to 域名以及原始请求路径
            val jsonData = JSONObject().apply {
                // from and to are the full URLs, including query strings, while request_path holds
                // only the path and query of the failed URL.
                put("from", from)
                put("to", to)
                put("error", error)
                put("error_type", errorType)
                put("request_path", requestPath)
            }.toString()
            
            Logger.info(tag, "WebView域名轮询事件埋点: $jsonData")
            
            // 调用北斗行为上报
            BDBehaviorUtils.appError(
                AppErrorBehavior(
                    errorType = "webApi",
                    errorCode = "10026",
                    errorReason = jsonData,
                    apiUrl = from
                )
            )
        } catch (e: Exception) {
            Logger.error(tag, "上报WebView域名轮询事件埋点失败", e)
        }
    }

    /**
     * 上报域名轮询最终结果埋点
     * @param originalUrl 原始URL
     * @param finalUrl 最终结果的URL（成功的URL或最后失败的URL）
     * @param success 是否成功
     * @param finalError 最终失败的错误信息（如果最终失败，可选）
     */
    private fun reportFinalResult(originalUrl: String, finalUrl: String, success: Boolean, finalError: String? = null) {
        // Failures here are also logged and swallowed, so the success or error path that called
        // this method still completes.
        try {
            // 提取域名
            val originalDomain = DomainFailoverManager.extractDomain(originalUrl)
            val finalDomain = DomainFailoverManager.extractDomain(finalUrl)
            
            // 提取原始请求的路径（用于埋点）
            val requestPath = extractRequestPath(originalUrl)
            
            // 封装成JSON字符串，包含原始域名、最终域名以及原始请求路径
            val jsonData = JSONObject().apply {
                put("original_url", originalUrl)
                put("original_domain", originalDomain)
                put("final_url", finalUrl)
                put("final_domain", finalDomain)
                put("request_path", requestPath)
                put("is_success", success)
                // final_error appears only on failure. showErrorPage always passes a non-null
                // message, so every reported failure carries it.
                if (!success && finalError != null) {
                    put("final_error", finalError)
                }
            }.toString()
            
            Logger.info(tag, "WebView域名轮询最终结果埋点: $jsonData")
            
            // 调用北斗行为上报
            BDBehaviorUtils.appError(
                AppErrorBehavior(
                    errorType = "webApi",
                    errorCode = if (success) "10029" else "10030",
                    errorReason = jsonData,
                    apiUrl = originalUrl
                )
            )
        } catch (e: Exception) {
            Logger.error(tag, "上报WebView域名轮询最终结果埋点失败", e)
        }
    }
    
    /**
     * 重置状态
     */
    fun reset() {
        // Unlike initDomainRotator, reset also clears currentLoadingUrl and failedUrls but keeps
        // the rotator. After a reset without a new init, isMainChainUrl can match only
        // originalUrl.
        errorLoaded = false
        primaryDone = false
        switched = false
        currentLoadingUrl = null
        failedUrls.clear()
    }
}
