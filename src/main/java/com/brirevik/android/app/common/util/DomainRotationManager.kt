/*
 * Rewrites a page URL onto fallback hosts, one host at a time, and remembers for each domain type
 * which host last worked. An ordered candidate list is fixed at construction. switchToNextDomain
 * hands out one rewritten URL and then refuses further switches until recordSuccess,
 * clearSwitchedUrl or reset clears the pending URL. recordSuccess persists the working host, and
 * getCurrentUrl and later instances read it back from preferences.
 */
package com.brirevik.android.app.common.util

import android.text.TextUtils
import app.cache.PrefsManager
import logging.Logger

/**
 * 域名轮询管理器
 *
 * 本地静态域名方案，不依赖网络获取。
 * 当页面加载失败时，按顺序切换到预设的备用域名重试。
 */
class DomainRotationManager(
    private val originalUrl: String,
    private val domainType: DomainType = DomainType.TASK_CENTER
) {
    companion object {
        private const val LOG_TAG = "DomainRotationManager"

        /** 任务中心备用域名列表 */
        val taskCenterDomains = listOf(
            "backup-activity.acme.example",
            "activity-mirror.acme.example",
            "activity-cdn.acme.example",
            "activity-alt.acme.example",
            "activity2.acme.example",
            "test-activity.acme.example"
        )

        /** H5支付备用域名列表 */
        val payDomains = listOf(
            "backup-pay.acme.example",
            "pay-mirror.acme.example",
            "pay-cdn.acme.example",
            "pay-alt.acme.example",
            "pay2.acme.example",
            "test-payment.acme.example"
        )

        /** 提取URL中的host部分 */
        fun extractHost(url: String): String? {
            return try {
                Regex("https?://([^/]+)").find(url)?.groupValues?.get(1)
            } catch (e: Exception) {
                null
            }
        }

        /** 提取URL中的路径和查询参数部分（用于比较是否同一资源） */
        private fun extractPath(url: String): String {
            return try {
                // When no slash follows the host, the optional group is unmatched and reads as an
                // empty string. Query text after the path stays in the result.
                Regex("https?://[^/]+(/.*)?").find(url)?.groupValues?.get(1) ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        /** 判断两个URL的path是否一致（忽略host和scheme的差异），任一为null时返回false */
        private fun isSameHost(url1: String?, url2: String?): Boolean {
            if (url1 == null || url2 == null) {
                return false
            }
            val path1 = extractPath(url1)
            val path2 = extractPath(url2)
            return path1 == path2
        }

        /** 获取上次成功的域名 */
        fun getLastSuccessDomain(domainType: DomainType = DomainType.TASK_CENTER): String? {
            val key = when (domainType) {
                DomainType.TASK_CENTER -> "last_success_task_domain"
                DomainType.H5_PAY -> "last_success_pay_domain"
            }
            val value = PrefsManager.getString2(key)
            return if (TextUtils.isEmpty(value)) null else value
        }

        /** 保存上次成功的域名 */
        fun saveLastSuccessDomain(domain: String, domainType: DomainType = DomainType.TASK_CENTER) {
            // This key mapping must match the one in getLastSuccessDomain, because the two meet
            // only through preferences.
            val key = when (domainType) {
                DomainType.TASK_CENTER -> "last_success_task_domain"
                DomainType.H5_PAY -> "last_success_pay_domain"
            }
            PrefsManager.putValue(key, domain)
        }
    }

    enum class DomainType { TASK_CENTER, H5_PAY }

    private val originalPath: String = extractPath(originalUrl)
    private val triedDomains = mutableSetOf<String>()
    private var domainIndex = 0
    /**
     * Built once here, so a success saved later reorders candidates only for new instances; reset
     * does not rebuild this list.
     */
    private val candidateDomains: List<String> = buildCandidates()
    private var switchedUrl: String? = null

    /** 构建候选域名列表：成功缓存域名优先 -> 静态域名列表 */
    private fun buildCandidates(): List<String> {
        val originalHost = extractHost(originalUrl)
        val lastSuccess = getLastSuccessDomain(domainType)
        val ordered = mutableListOf<String>()

        // Example: last success C, original host A, and a static list [A, B, C, D] give [C, B, D].
        // C appears once, and A is never a candidate.
        if (!lastSuccess.isNullOrEmpty() && lastSuccess != originalHost) {
            ordered.add(lastSuccess)
        }

        val staticDomains = when (domainType) {
            DomainType.TASK_CENTER -> taskCenterDomains
            DomainType.H5_PAY -> payDomains
        }
        for (domain in staticDomains) {
            if (domain != lastSuccess && domain != originalHost) {
                ordered.add(domain)
            }
        }
        return ordered
    }

    /**
     * 切换到下一个备用域名
     * @param failedUrl 当前失败的URL
     * @return 新域名URL，null表示没有更多域名可尝试
     */
    fun switchToNextDomain(failedUrl: String? = null): String? {
        // A failure on a URL whose path or query differs from the original, such as a
        // sub-resource, does not rotate. A null failedUrl skips this check.
        if (failedUrl != null && !isSameHost(failedUrl, originalUrl)) {
            Logger.log(LOG_TAG, "当前失败URL的path与原始URL不一致，不进行域名轮询")
            return null
        }

        // Only one switch may be pending, so a null here does not mean the candidates are
        // exhausted.
        if (switchedUrl != null) {
            return null
        }

        while (domainIndex < candidateDomains.size) {
            val domain = candidateDomains[domainIndex]
            domainIndex++
            if (domain !in triedDomains) {
                triedDomains.add(domain)
                val originalHost = extractHost(originalUrl) ?: ""
                // The new URL is always built from originalUrl rather than failedUrl, replacing
                // the first occurrence of the host text. When no host can be extracted, the
                // unchanged URL is returned, yet the domain still counts as tried.
                val newUrl = if (originalHost.isEmpty()) originalUrl else originalUrl.replaceFirst(originalHost, domain)
                switchedUrl = newUrl
                Logger.log(LOG_TAG, "尝试域名: $domain")
                return newUrl
            }
        }
        Logger.log(LOG_TAG, "所有域名已尝试")
        return null
    }

    /**
     * 获取当前应使用的URL
     * 优先使用上次成功的域名
     */
    fun getCurrentUrl(): String {
        // Reads preferences on every call and ignores the rotation state of this instance.
        val lastSuccess = getLastSuccessDomain(domainType)
        val originalHost = extractHost(originalUrl)
        return if (!lastSuccess.isNullOrEmpty() && originalHost != null && lastSuccess != originalHost) {
            originalUrl.replaceFirst(originalHost, lastSuccess)
        } else {
            originalUrl
        }
    }

    /** 清除网络错误URL拦截状态 */
    fun clearSwitchedUrl() {
        switchedUrl = null
    }

    /**
     * 记录成功访问的域名
     */
    fun recordSuccess(successUrl: String) {
        val domain = extractHost(successUrl)
        if (domain != null) {
            // Marking the host as tried keeps a later switch in this instance from returning to
            // it.
            triedDomains.add(domain)
            saveLastSuccessDomain(domain, domainType)
        }
        switchedUrl = null
    }

    /** 重置状态 */
    fun reset() {
        domainIndex = 0
        triedDomains.clear()
        switchedUrl = null
    }
}
