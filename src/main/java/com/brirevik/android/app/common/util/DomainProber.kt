/*
 * Finds the fastest reachable API host at cold start and points the API base URL at it. It takes
 * hosts from the remote config or the local defaults, opens one TCP connection to each host at the
 * same time, and ranks them with successes first and then by connect time. The ranking is saved to
 * preferences and two analytics events are sent: one with the result for each host and one with
 * the update decision. sortByProbeOrder reuses the saved ranking to reorder a caller's host list
 * without probing again. Each step catches and logs its own exceptions, and the cold-start entry
 * point returns an empty list when its try block fails.
 */
package com.brirevik.android.app.common.util

import android.text.TextUtils
import app.cache.PrefsManager
import logging.Logger
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ConfigBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.config.ApiConfig
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * API 域名探测工具类
 * 负责在应用冷启动时探测可用域名，并更新 ApiFactory 的 baseUrl
 */
object DomainProber {

    private const val TAG = "DomainProber"

    /** 探测超时时间（毫秒） */
    private const val PROBE_TIMEOUT_MS = 2000L

    /** 探测排序结果的本地缓存 key */
    private const val API_DOMAIN_PROBE_ORDER_KEY = "api_domain_probe_order"

    /** 探测结果数据类 */
    private data class ProbeResult(
        val domain: String,
        val responseTime: Long,
        val success: Boolean
    )

    /**
     * 从本地缓存加载上一次的域名探测排序结果
     * @return 排序后的域名列表，如果没有缓存或缓存无效则返回 null
     */
    @JvmStatic
    private fun loadCachedProbeOrder(): List<String>? {
        /**
         * The ranking is stored as one comma-joined string, and each entry is trimmed with blanks
         * dropped: "a.com, ,b.com:8443" loads as [a.com, b.com:8443]. Any exception while reading
         * returns null, so callers fall back to their own order.
         */
        return try {
            val cached = PrefsManager.getString(API_DOMAIN_PROBE_ORDER_KEY)
            if (cached == null || TextUtils.isEmpty(cached)) {
                null
            } else {
                val domains = cached.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                // A value made only of commas and spaces splits into empty entries that are all
                // filtered out, so it is treated the same as having no cache.
                if (domains.isEmpty()) {
                    null
                } else {
                    Logger.info(TAG, "从缓存读取域名探测排序结果: $domains")
                    domains
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "读取缓存域名探测排序结果失败", e)
            null
        }
    }

    /**
     * 对当前请求域名列表进行重新排序
     *
     * 将上一次缓存的域名探测排序结果反映到当前请求中，
     * 确保每次请求都优先尝试上次最快的域名，而不是每次都遍历完整个列表。
     *
     * 排序规则：
     * - 缓存中的域名按照缓存的排序顺序排列在前面
     * - 缓存中不存在的域名追加到末尾
     * - 不会添加缓存中没有但 domains 中也没有的域名
     *
     * @param domains 当前请求的域名列表
     * @return 排序后的域名列表
     */
    @JvmStatic
    fun sortByProbeOrder(domains: List<String>): List<String> {
        // With no usable cache the input list itself is returned unchanged.
        val cachedOrder = loadCachedProbeOrder() ?: return domains

        // 将缓存顺序中存在于当前域名列表的域名按顺序排列
        val sorted = ArrayList<String>()
        // Cached hosts missing from the current list are dropped, and hosts only in the current
        // list follow in their input order. Example: domains [a,b,c] with cache [c,x,a] gives
        // [c,a] from this loop, then b is appended, giving [c,a,b].
        val domainSet = domains.toSet()
        for (cached in cachedOrder) {
            if (cached in domainSet) {
                sorted.add(cached)
            }
        }
        // 将缓存中没有但域名列表中存在的域名追加到末尾
        for (domain in domains) {
            // This check is against the output list, so a host that appears twice in the input
            // appears only once in the result.
            if (domain !in sorted) {
                sorted.add(domain)
            }
        }

        // List equality compares elements in order, so this logs only when the order actually
        // changed.
        if (sorted != domains) {
            Logger.info(TAG, "根据探测排序重新排序域名: $domains -> $sorted")
        }
        return sorted
    }

    /**
     * 将域名探测排序结果写入本地缓存
     * @param sortedDomains 按探测速度排序后的域名列表
     */
    private fun saveProbeOrder(sortedDomains: List<String>) {
        try {
            // Entries must not contain commas, because loadCachedProbeOrder splits the stored
            // string on them.
            val value = sortedDomains.joinToString(",")
            PrefsManager.putValue(API_DOMAIN_PROBE_ORDER_KEY, value)
            Logger.info(TAG, "已缓存域名探测排序结果: $value")
        } catch (e: Exception) {
            Logger.error(TAG, "缓存域名探测排序结果失败", e)
        }
    }

    /**
     * 提取域名主机部分（剥离端口号）
     * 兼容带端口号和不带端口号的域名格式
     * @param domain 可能包含端口号的完整域名字符串
     * @return 不含端口号的纯域名
     */
    private fun stripPort(domain: String): String {
        // Only the first colon counts, and it must be past index 0: "api.x.com:8443" becomes
        // "api.x.com", while ":8443" is returned whole.
        val portSeparatorIndex = domain.indexOf(':')
        return if (portSeparatorIndex > 0) {
            domain.substring(0, portSeparatorIndex)
        } else {
            domain
        }
    }

    /**
     * 获取用于探测的域名列表
     * 优先使用远端 configBean 中的 API 域名列表，
     * 为空时使用本地默认域名列表
     * @param configBean 条件预埋请求接口返回的配置
     * @return 域名探测列表
     */
    private fun getProbeDomains(configBean: ConfigBean?): List<String> {
        val serviceType = DomainFailoverManager.ServiceType.API

        // 远端 configBean 返回的域名列表
        val remoteDomains = DomainFailoverManager.getBackupDomains(configBean, serviceType)
        // The remote list wins whenever it is non-null and non-empty. The default list may still
        // be empty, and the caller checks for that.
        if (!remoteDomains.isNullOrEmpty()) {
            Logger.info(TAG, "使用config中的域名列表: $remoteDomains")
            return remoteDomains
        }

        // 本地默认域名列表
        val defaultDomains = DomainFailoverManager.getDefaultDomains(serviceType)
        Logger.info(TAG, "config中没有域名，使用本地默认域名列表: $defaultDomains")
        return defaultDomains
    }

    /**
     * 冷启动时异步探测API域名，使用TCP探测
     * 从config获取域名列表，并发探测所有域名，找出最快的域名
     * @param configBean 条件预埋请求接口返回的配置
     * @return 排序后的域名列表，探测失败时返回空列表
     */
    suspend fun probeApiDomainsOnColdStart(configBean: ConfigBean?): List<String>? {
        return withContext(Dispatchers.IO) {
            // The start time is taken before the host list is looked up, so total_time_ms covers
            // lookup, probing, caching and the base-URL update.
            val probeStartTime = AppUtils2.currentTimeMillis()
            try {
                // 1. 获取需要探测的域名列表
                val domains = getProbeDomains(configBean)

                // Returning early skips the cache write, the base-URL update and both analytics
                // events.
                if (domains.isEmpty()) {
                    Logger.warn(TAG, "没有可探测的域名")
                    return@withContext emptyList()
                }

                Logger.info(TAG, "开始探测API域名，域名列表: $domains")

                // 2. 并发探测所有域名
                val results = coroutineScope {
                    // Each host gets its own async child, and awaitAll returns results in input
                    // order. Wall time is set by the slowest probe, not by the sum of all probes.
                    domains.map { domain ->
                        async {
                            probeDomain(domain)
                        }
                    }.awaitAll()
                }

                // 3. 按可用性和响应时间排序
                val sortedResults = results.sortedWith(
                    compareBy<ProbeResult> { !it.success }
                        .thenBy { if (it.success) it.responseTime else Long.MAX_VALUE }
                )

                // 4. 提取域名顺序并记录最快域名
                val fastestDomain = sortedResults.firstOrNull { it.success }
                if (fastestDomain != null) {
                    Logger.info(TAG, "探测成功的最快域名: ${fastestDomain.domain}, 响应时间: ${fastestDomain.responseTime}ms")
                }

                val sortedDomains = sortedResults.map { it.domain }
                Logger.info(TAG, "域名探测完成，排序结果: $sortedDomains")
                sortedResults.forEach { result ->
                    if (result.success) {
                        Logger.info(TAG, "域名 ${result.domain} 响应时间: ${result.responseTime}ms")
                    } else {
                        Logger.warn(TAG, "域名 ${result.domain} 探测失败或超时")
                    }
                }

                // 5. 保存探测排序结果到缓存
                saveProbeOrder(sortedDomains)

                // The list is non-empty here, so this is never null. When every probe failed, it
                // is the first failed host in input order.
                val selectedDomain = sortedDomains.firstOrNull()

                // 6. 更新ApiFactory中的baseUrl
                updateApiFactory(selectedDomain)

                // 7. 上报域名探测结果埋点
                val totalTimeMs = AppUtils2.currentTimeMillis() - probeStartTime
                // The report uses the unsorted results, so its entries follow input order while
                // "selected" comes from the ranking.
                reportProbeResults(results, selectedDomain, totalTimeMs)

                // Failed hosts are included, at the end of the list.
                sortedDomains
            } catch (e: Exception) {
                Logger.error(TAG, "域名探测失败", e)
                emptyList()
            }
        }
    }

    /**
     * 探测单个域名，执行 TCP 连通性探测
     * @param domain 域名
     * @return 探测结果
     */
    private suspend fun probeDomain(domain: String): ProbeResult {
        return withContext(Dispatchers.IO) {
            val startTime = AppUtils2.currentTimeMillis()
            var success = false
            // The default is the timeout value, so any path that does not set responseTime reports
            // the timeout.
            var responseTime = PROBE_TIMEOUT_MS
            var socket: Socket? = null

            try {
                // 尝试建立 TCP 连接到域名配置的端口（未配置时为 443 HTTPS 端口）
                socket = Socket()
                // The probe only opens and closes a TCP connection to the configured port, or 443
                // when none is given. No TLS or HTTP exchange happens.
                val portSeparatorIndex = domain.indexOf(':')
                // The port is the text after the first colon, or 443 when that text is missing or
                // not a number: "a.com:8080" uses 8080 and "a.com:abc" uses 443.
                val port = if (portSeparatorIndex > 0) domain.substring(portSeparatorIndex + 1).toIntOrNull() ?: 443 else 443
                // The host name is resolved when the InetSocketAddress is built, so DNS time
                // counts toward responseTime but is not limited by the connect timeout. An
                // unresolved host makes connect throw UnknownHostException.
                socket.connect(InetSocketAddress(stripPort(domain), port), PROBE_TIMEOUT_MS.toInt())
                success = socket.isConnected
                responseTime = AppUtils2.currentTimeMillis() - startTime
                Logger.debug(TAG, "域名 $domain TCP连接成功，耗时: ${responseTime}ms")
            } catch (e: SocketTimeoutException) {
                // 连接超时
                Logger.warn(TAG, "域名 $domain TCP连接超时")
                // Timeouts and DNS failures both record the full timeout, which makes
                // reportProbeResults label them as "Timeout".
                responseTime = PROBE_TIMEOUT_MS
            } catch (e: UnknownHostException) {
                // DNS 解析失败
                Logger.warn(TAG, "域名 $domain DNS解析失败")
                responseTime = PROBE_TIMEOUT_MS
            } catch (e: ConnectException) {
                // 连接被拒绝
                val elapsed = AppUtils2.currentTimeMillis() - startTime
                // Elapsed time is capped at the timeout: a refusal after 2300ms is recorded as
                // 2000ms, and reportProbeResults then labels it as a timeout.
                responseTime = if (elapsed <= PROBE_TIMEOUT_MS) elapsed else PROBE_TIMEOUT_MS
                Logger.warn(TAG, "域名 $domain TCP连接被拒绝，耗时: ${responseTime}ms")
            } catch (e: Exception) {
                // 其他异常
                val elapsed = AppUtils2.currentTimeMillis() - startTime
                responseTime = if (elapsed <= PROBE_TIMEOUT_MS) elapsed else PROBE_TIMEOUT_MS
                Logger.warn(TAG, "域名 $domain TCP连接失败: ${e.message}")
            } finally {
                // The socket is closed on both the success and failure paths, and any error while
                // closing is ignored so the result is still returned.
                try {
                    socket?.close()
                } catch (e: Exception) {
                    // 忽略关闭异常
                }
            }

            ProbeResult(domain, responseTime, success)
        }
    }

    /**
     * 上报域名探测结果埋点
     * @param probeResults 探测结果列表
     * @param selectedDomain 最终选择的域名
     * @param totalTimeMs 探测总耗时（毫秒，从探测开始到埋点上报的时间差）
     */
    private fun reportProbeResults(
        probeResults: List<ProbeResult>,
        selectedDomain: String?,
        totalTimeMs: Long
    ) {
        try {
            val domainsArray = JSONArray()
            probeResults.forEach { result ->
                val item = JSONObject()
                item.put("domain", "https://${result.domain}")
                if (result.success) {
                    item.put("speed_ms", result.responseTime)
                } else {
                    // Failure labels come from the time recorded: a refusal at 35ms gives
                    // "Connection failed", and anything at 2000ms or more gives the timeout text.
                    val error = if (result.responseTime >= PROBE_TIMEOUT_MS) {
                        "Timeout after ${PROBE_TIMEOUT_MS}ms"
                    } else {
                        "Connection failed"
                    }
                    item.put("error", error)
                }
                domainsArray.put(item)
            }

            val customExtra = JSONObject()
            customExtra.put("domains", domainsArray)
            // An empty string stands for no selection, so the key is always present in the JSON.
            customExtra.put("selected", if (selectedDomain != null) "https://$selectedDomain" else "")
            customExtra.put("total_time_ms", totalTimeMs)

            val customExtraString = customExtra.toString()
            Logger.info(TAG, "域名探测结果埋点: $customExtraString")

            // 错误类型：API请求问题/10023
            val beError = AppErrorBehavior(
                "Api", // error_scene
                "10023", // error_code - API请求问题/10023
                customExtraString, // custom_extra
                null, // custom_log
                null, // service_name
                null, // error_api
                if (selectedDomain != null) "https://$selectedDomain" else "" // targeted_api
            )
            // Reporting errors are caught below, so a failed report never changes the probe's
            // return value.
            BDBehaviorUtils.appError(beError)
        } catch (e: Exception) {
            Logger.error(TAG, "上报域名探测结果埋点失败", e)
        }
    }

    /**
     * 上报域名更新事件埋点
     * @param fastestDomainRaw 探测到的最快域名（已去除端口）
     * @param currentBaseUrl 更新前的当前完整 baseUrl
     * @param isUpdate 是否需要更新域名
     */
    private fun reportDomainUpdate(
        fastestDomainRaw: String?,
        currentBaseUrl: String?,
        isUpdate: Boolean
    ) {
        try {
            val customExtra = JSONObject()
            // Null values become empty strings so every key is always present in the event.
            customExtra.put("fastest_domain", fastestDomainRaw ?: "")
            customExtra.put("current_base_url", currentBaseUrl ?: "")
            customExtra.put("need_update", isUpdate)

            val customExtraString = customExtra.toString()
            Logger.info(TAG, "域名更新事件埋点: $customExtraString")

            // 错误类型：API请求问题/10024
            val beError = AppErrorBehavior(
                "Api", // error_scene
                "10024", // error_code - API请求问题/10024（域名更新）
                customExtraString, // custom_extra
                null, // custom_log
                null, // service_name
                null, // error_api
                currentBaseUrl ?: "" // targeted_api
            )
            BDBehaviorUtils.appError(beError)
        } catch (e: Exception) {
            Logger.error(TAG, "上报域名更新事件埋点失败", e)
        }
    }

    /**
     * 更新ApiFactory的baseUrl
     * @param fastestDomainRaw 探测到的最快域名（带端口，去除端口后存储）
     */
    private fun updateApiFactory(fastestDomainRaw: String?) {
        try {
            // The current base URL is read before anything changes, so the event records the value
            // that was in use before the switch.
            val currentBaseUrl = ApiConfig.getBaseUrl()
            val currentDomain = DomainFailoverManager.extractDomain(currentBaseUrl)

            // This guard covers callers that have no host; the event is still sent, with
            // need_update false.
            if (fastestDomainRaw == null) {
                // 无探测到可用域名，无法更新
                reportDomainUpdate(null, currentBaseUrl, false)
                Logger.warn(TAG, "探测到的最快域名为null，无法更新ApiFactory")
                return
            }

            // 存储时去除端口号
            val fastestDomain = stripPort(fastestDomainRaw)

            // 判断是否需要更新
            val needUpdate = currentDomain != null && currentDomain != fastestDomain
            reportDomainUpdate(fastestDomain, currentBaseUrl, needUpdate)

            // Only the bare host, without its port, is written to last_success_api_domain.
            if (needUpdate) {
                Logger.info(TAG, "探测到最快的域名($fastestDomain)与当前ApiFactory的baseUrl域名($currentDomain)不一致，准备更新")
                // 更新本地缓存
                PrefsManager.putValue("last_success_api_domain", fastestDomain)
                // 清除缓存的 baseUrl，强制重新获取
                ApiConfig.clearCachedBaseUrl()
                // 重新创建一次Retrofit，确保使用最快域名
                ApiFactory.getInstance().createRetrofit()

                Logger.info(TAG, "已更新ApiFactory的baseUrl为: $fastestDomain")
            } else {
                Logger.debug(TAG, "探测到最快的域名($fastestDomain)与当前ApiFactory的baseUrl域名($currentDomain)一致，无需更新")
            }
        } catch (e: Exception) {
            // A failure here is only logged, and the caller still sends the probe-result event and
            // returns the ranking.
            Logger.error(TAG, "更新ApiFactory失败", e)
        }
    }
}
