package com.brirevik.android.app.common.util

import android.text.TextUtils
import app.cache.PrefsManager
import com.brirevik.android.app.data.model.ConfigBean
import logging.Logger

/**
 * 域名故障转移管理器
 * 用于管理API域名的自动故障转移机制
 *
 * 主要功能：
 * - 维护目标环境（生产/测试）的默认域名列表
 * - 提供域名轮询器（DomainRotator），请求失败时按顺序切换到下一个域名
 * - 记录上次成功访问的域名，供下次优先使用
 */
object DomainFailoverManager {

    /**
     * TAG: 用于日志输出的标签
     */
    private const val TAG = "DomainFailoverManager"

    /**
     * 目标环境枚举
     * 用于区分测试环境和生产环境
     */
    enum class Environment {
        /** 测试环境 */
        TEST,
        /** 生产环境 */
        PROD
    }
    
    /**
     * 测试环境默认域名列表
     * 当环境为测试时使用这些域名
     */
    private val TEST_DOMAINS = mapOf(
        ServiceType.API to listOf("test-api.storyapp-alt.example", "test-api.storyapp.example")
    )
    /**
     * 生产环境默认域名列表
     * 当环境为生产时使用这些域名
     */
    private val PROD_DOMAINS = mapOf(
        ServiceType.API to listOf("api.storyapp.example", "api.storyapp-alt.example")
    )

    /**
     * 服务类型，当前仅有 API 域名组。
     */
    enum class ServiceType {
        /** 主 API 服务域名组 */
        API
    }

    private fun getLastSuccessKey(serviceType: ServiceType): String {
        return when (serviceType) {
            ServiceType.API -> "last_success_api_domain"
        }
    }

    /**
     * 获取当前环境
     * 根据 API 基础 URL 是否包含 "test" 判断是否为测试环境
     * @return 当前环境（TEST 或 PROD）
     */
    @JvmStatic
    fun currentEnvironment(): Environment {
        // With this literal the check below never finds "test", so the result is always PROD.
        val baseUrl = "https://api.storyapp.example/".lowercase()
        return if (baseUrl.contains("test")) Environment.TEST else Environment.PROD
    }

    /**
     * 获取指定服务类型的默认域名列表
     * 根据当前环境返回相应的默认域名
     * @param serviceType 服务类型
     * @return 该服务类型的默认域名列表
     */
    @JvmStatic
    fun getDefaultDomains(serviceType: ServiceType): List<String> {
        return when (currentEnvironment()) {
            // A service type with no entry yields an empty list rather than null.
            Environment.TEST -> TEST_DOMAINS[serviceType] ?: emptyList()
            Environment.PROD -> PROD_DOMAINS[serviceType] ?: emptyList()
        }
    }

    /**
     * 获取指定服务类型的备份域名列表
     * 从 ConfigBean 的配置中读取，没有配置时返回 null。
     */
    @JvmStatic
    fun getBackupDomains(configBean: ConfigBean?, serviceType: ServiceType): List<String>? {
        // A null config or missing BACKUP_DOMAINS returns null, which normalizeDomains turns into
        // the local defaults.
        val backupDomains = configBean?.BACKUP_DOMAINS ?: return null
        return when (serviceType) {
            ServiceType.API -> backupDomains.api
        }
    }

    /**
     * 获取指定服务类型的域名列表
     * 根据 ConfigBean 本地化配置，如果有则返回，否则返回本地默认域名列表。
     * API 类型的列表再交给 DomainProber 排序。
     */
    @JvmStatic
    fun getDomains(configBean: ConfigBean?, serviceType: ServiceType): List<String> {
        val rawDomains = getBackupDomains(configBean, serviceType)
        val normalizedDomains = normalizeDomains(serviceType, rawDomains)

        // ServiceType has only API, so this branch is not reached with the current values.
        if (serviceType != ServiceType.API) {
            return normalizedDomains
        }
        return DomainProber.sortByProbeOrder(normalizedDomains)
    }

    /**
     * 标准化域名列表
     * - 如果服务端下发了域名列表则优先使用，否则使用本地默认配置
     * - 去除空值、首尾空白与重复项，保持原有顺序
     * @param serviceType 需要获取域名的服务类型
     * @param remoteDomains 来源于服务端的域名列表（可为空）
     * @return 处理后的域名列表
     */
    @JvmStatic
    fun normalizeDomains(serviceType: ServiceType, remoteDomains: List<String>?): List<String> {
        val fallback = getDefaultDomains(serviceType)
        // An empty server list is treated like a missing one and falls back to the local defaults.
        val source = if (!remoteDomains.isNullOrEmpty()) remoteDomains else fallback
        val result = mutableListOf<String>()
        val seen = mutableSetOf<String>()

        for (item in source) {
            val trimmed = item.trim()
            if (trimmed.isEmpty()) {
                continue
            }
            // add() returns false for a repeat, so the first occurrence keeps its position. For
            // example [" a ", "b", "a", ""] becomes [a, b].
            if (seen.add(trimmed)) {
                result.add(trimmed)
            }
        }

        val environment = currentEnvironment()
        val sourceLabel = if (!remoteDomains.isNullOrEmpty()) "服务端" else "本地默认"
        Logger.info(TAG, "服务类型: $serviceType, 环境: $environment, 使用${sourceLabel}域名列表: $result")
        return result
    }

    /**
     * 获取已保存的成功域名
     * 从 SharedPreferences 读取上次成功访问的域名
     * @param serviceType 需要获取域名的服务类型
     * @return 上次成功的域名，如果没有则返回 null
     */
    @JvmStatic
    fun getSavedDomain(serviceType: ServiceType): String? {
        val saved = PrefsManager.getString(getLastSuccessKey(serviceType))
        // A stored empty string counts as no saved domain.
        return if (TextUtils.isEmpty(saved)) null else saved
    }

    /**
     * 保存成功域名
     * 将成功访问的域名保存到 SharedPreferences
     * @param domain 成功访问的域名
     * @param serviceType 域名对应的服务类型
     */
    @JvmStatic
    fun saveSuccessDomain(domain: String, serviceType: ServiceType) {
        // Uses the same key that DomainRotator reads for this service type, so the next rotator
        // tries this domain first.
        PrefsManager.putValue(getLastSuccessKey(serviceType), domain)
        Logger.info(TAG, "保存成功域名: $domain, 服务类型: $serviceType")
    }

    /**
     * 清除保存的成功域名
     * 从 SharedPreferences 中删除指定服务类型的成功域名记录
     * @param serviceType 需要清除域名的服务类型
     */
    @JvmStatic
    fun clearLastSuccessDomain(serviceType: ServiceType) {
        PrefsManager.remove(getLastSuccessKey(serviceType))
        Logger.info(TAG, "清除成功域名记录, 服务类型: $serviceType")
    }

    /**
     * 域名轮转器
     *
     * 功能：
     * - 维护要尝试的域名列表（按优先级排序）
     * - 提供按顺序尝试每个域名的能力
     * - 保存成功的域名供下次使用
     *
     * 域名列表顺序：
     * - 上次成功的域名（SP 中有值且与当前 URL 域名不同时）
     * - 基础域名列表（排除上次成功的域名和当前 URL 域名）
     * - 当前 URL 域名（仅非 API 类型，且尚不在列表中时）
     *
     * @param originalUrl 当前请求的 URL
     * @param serviceType 服务类型，用于确定基础域名列表和 SP key
     * @param configBean  ConfigBean 对象，用于获取本地化备份域名
     * @param backupDomains 可选参数，指定备份域名列表
     * @param groupName 域名组名称，没有服务类型时用于生成 SP key
     */
    class DomainRotator(
        private val originalUrl: String,
        private val serviceType: ServiceType? = null,
        private val configBean: ConfigBean? = null,
        private val backupDomains: List<String>? = null,
        private val groupName: String? = null,
    ) {

        /** 要尝试的域名列表 */
        private val domainList: List<String>

        /** 当前尝试的域名索引 */
        private var cursor = 0

        /** 当前尝试的 URL */
        private var currentUrl: String? = null

        private val spKey: String

        /** 已经尝试过的域名集合，不再重复尝试 */
        private val triedDomains = mutableSetOf<String>()
        
        /**
         * 初始化域名列表
         * 按优先级排序域名列表：
         */
        init {
            // 1. 获取基础域名列表（优先使用 backupDomains，否则使用预定义配置）
            val baseDomains: List<String> = when {
                // A caller-supplied list is used as given, with no trimming or deduplication. Only
                // the serviceType path goes through normalizeDomains.
                !backupDomains.isNullOrEmpty() -> backupDomains
                serviceType != null -> getDomains(configBean, serviceType)
                else -> emptyList()
            }

            // 2. 确定 SP key（用于读取和保存上次成功的域名）
            // 如果不是预定义的 serviceType，则用 "last_success_other_domain_" 前缀拼接 groupName
            spKey = when {
                serviceType != null -> getLastSuccessKey(serviceType)
                // With neither serviceType nor groupName the key is empty, and readSavedDomain and
                // saveDomain then neither read nor write anything.
                groupName != null -> "last_success_other_domain_$groupName"
                else -> ""
            }

            // 3. 从 SP 中读取上一次成功的域名作为最优先候选
            val savedDomain = readSavedDomain(spKey)
            // 4. 从原始 URL 中提取当前域名（用于判断是否排除）
            val originalHost = extractDomain(originalUrl)

            // 5. 按优先级组装最终的域名列表：
            //    第一优先级：上次成功的域名（如果存在且与原始域名不同）
            //    第二优先级：基础域名列表（排除与优先级1和当前域名重复的）
            //    第三优先级：原始URL域名（仅非API类型）
            val resultList = mutableListOf<String>()

            // 第一优先级：已保存的域名（存在且与当前域名不同时加入）
            if (!savedDomain.isNullOrEmpty() && savedDomain != originalHost) {
                // Example: saved "b", URL host "a", base [a, b, c] gives [b, c]. A non-API rotator
                // then appends "a" to get [b, c, a].
                resultList.add(savedDomain)
            }

            // 第二优先级：基础域名列表（避免重复savedDomain和originalHost）
            baseDomains.forEach { domain ->
                if (domain != savedDomain && domain != originalHost) {
                    // Comparison is exact, port included, so "a:8443" and "a" count as different
                    // domains here.
                    resultList.add(domain)
                }
            }

            // 第三优先级：原始URL域名（仅非API类型，兜底使用）
            if (serviceType != ServiceType.API && !originalHost.isNullOrEmpty() && originalHost !in resultList) {
                // API rotators never fall back to the URL host. Only resolveInitialUrl() can
                // return it.
                resultList.add(originalHost)
            }

            domainList = resultList
            Logger.info(TAG, "域名轮询器初始化, 服务类型: $serviceType, 域名组: $groupName, 域名列表: $domainList")
        }

        /**
         * 读取保存的域名
         * @param spKey SharedPreferences 的键名
         * @return 保存的域名，如果没有则返回 null
         */
        private fun readSavedDomain(spKey: String): String? {
            // Guards the empty key produced when neither serviceType nor groupName is set.
            if (spKey.isEmpty()) return null
            val saved = PrefsManager.getString(spKey)
            return if (TextUtils.isEmpty(saved)) null else saved
        }

        /**
         * 获取下一个 URL
         * 这里的下一个表示尝试一个新的域名；会对之前的域名进行排重处理，避免重复尝试。
         * 当前 URL 尚未清除时返回 null。
         * @return 下一个要尝试的 URL，如果所有域名都已尝试完毕则返回 null
         */
        fun nextUrl(): String? {
            // Returns null while a URL is still in flight, which a caller cannot tell apart from
            // "all domains tried". clearCurrentUrl() or reportSuccess() must run before the next
            // call.
            if (currentUrl != null) return null

            while (cursor < domainList.size) {
                // The cursor moves past skipped domains as well, so each entry is visited at most
                // once until reset() sets it back to 0 and empties triedDomains.
                val domain = domainList[cursor++]
                // 如果该域名已经尝试过，跳过
                if (domain in triedDomains) continue
                // Recorded before returning, so duplicate entries in an unnormalized backupDomains
                // list are tried only once.
                triedDomains.add(domain)
                val newUrl = replaceDomain(originalUrl, domain)
                currentUrl = newUrl
                Logger.info(TAG, "尝试下一个域名: $domain, URL: $newUrl")
                return newUrl
            }

            Logger.info(TAG, "所有域名已尝试完毕")
            return null
        }
        
        /**
         * 解析首次请求使用的 URL
         * @return 有与当前域名不同的已保存域名时返回替换后的 URL，否则返回原始 URL
         */
        fun resolveInitialUrl(): String {
            // 如果有保存的域名，尝试使用该域名
            val savedDomain = readSavedDomain(spKey)
            val originalHost = extractDomain(originalUrl)
            return if (!savedDomain.isNullOrEmpty() && savedDomain != originalHost) {
                // Marking the saved domain as tried makes nextUrl() skip it, since it also heads
                // domainList.
                triedDomains.add(savedDomain)
                replaceDomain(originalUrl, savedDomain)
            } else {
                // 确保原始域名在尝试列表中
                if (!originalHost.isNullOrEmpty()) {
                    // The original host is marked as tried so that, for non-API rotators where it
                    // is appended last, nextUrl() does not request it a second time.
                    triedDomains.add(originalHost)
                }
                originalUrl
            }
        }

        /**
         * 清除当前已尝试的URL，之后 nextUrl() 可以继续尝试下一个域名
         */
        fun clearCurrentUrl() {
            currentUrl = null
        }

        /**
         * 报告成功
         * 当请求成功后，保存当前使用的域名
         * @param url 成功的 URL
         */
        fun reportSuccess(url: String) {
            // 从 URL 中提取实际使用的域名并持久化
            val usedHost = extractDomain(url)
            // The host is saved with any port exactly as it appears in the URL. Clearing
            // currentUrl afterwards lets nextUrl() continue.
            if (usedHost != null && spKey.isNotEmpty()) {
                saveDomain(usedHost, spKey)
            }
            clearCurrentUrl()
        }

        /**
         * 重置尝试状态
         * 重置游标和已尝试的域名列表，使得可以重新开始尝试所有域名
         */
        fun reset() {
            cursor = 0
            triedDomains.clear()
            currentUrl = null
        }

        /**
         * 保存成功的域名到 SharedPreferences
         * @param domain 要保存的域名
         * @param spKey 保存用的键名
         */
        private fun saveDomain(domain: String, spKey: String) {
            if (spKey.isEmpty()) return
            PrefsManager.putValue(spKey, domain)
            Logger.info(TAG, "保存成功域名: $domain, SP key: $spKey")
        }
    }

    /**
     * 为当前架构生成 API 域名轮询器。
     * @param originalUrl 原始 URL
     * @param serviceType API 服务类型
     * @param configBean 可选的 ConfigBean 对象，用于本地化配置
     * @return DomainRotator 实例
     */
    @JvmStatic
    fun createRotator(originalUrl: String, serviceType: ServiceType, configBean: ConfigBean? = null): DomainRotator {
        return DomainRotator(originalUrl, serviceType, configBean, null, null)
    }

    /**
     * 通过 URL 匹配域名组创建轮询器
     * 从 URL 中提取域名，与 ConfigBean 中的域名组进行精确匹配。
     * @param originalUrl 请求的 URL
     * @param configBean ConfigBean 对象，用于获取域名组配置
     * @return 匹配到的 DomainRotator，如果 URL 无法匹配到任何域名组则返回 null
     */
    @JvmStatic
    fun createRotatorForUrl(originalUrl: String, configBean: ConfigBean? = null): DomainRotator? {
        val matchedDomains = findDomainsByUrl(configBean, originalUrl)
        if (matchedDomains.isNullOrEmpty()) {
            Logger.warn(TAG, "无法通过URL匹配到域名组: $originalUrl")
            return null
        }
        val originalHost = extractDomain(originalUrl) ?: return null
        val backupDomains = configBean?.BACKUP_DOMAINS
        val originalPureHost = stripPort(originalHost)

        var matchedServiceType: ServiceType? = null
        // Ports are ignored here. A match gives the rotator the same preferences key as
        // createRotator(…, API).
        if (backupDomains?.api?.any { originalPureHost == stripPort(it) } == true) {
            matchedServiceType = ServiceType.API
        }

        var matchedGroupName: String? = null
        if (matchedServiceType == null && backupDomains != null) {
            // forEach does not stop, so if several groups hold the host the last one's name wins.
            // findDomainsByUrl instead returns the first matching group's list.
            backupDomains.others?.forEach { (name, domains) ->
                if (domains?.filterNotNull()?.any { originalPureHost == stripPort(it) } == true) {
                    matchedGroupName = name
                }
            }
        }

        // configBean is not needed because matchedDomains is non-empty here, so the init block
        // uses it as the base list.
        return DomainRotator(originalUrl, matchedServiceType, null, matchedDomains, matchedGroupName)
    }

    /**
     * 从 URL 中提取域名（包含可能的端口号）
     * @param url 完整的 URL
     * @return 提取的域名，如果失败则返回 null
     */
    @JvmStatic
    fun extractDomain(url: String): String? {
        return try {
            val regex = "https?://([^/]+)".toRegex()
            val matchResult = regex.find(url)
            matchResult?.groupValues?.get(1)
        } catch (e: Exception) {
            Logger.error(TAG, "提取域名失败: $url", e)
            null
        }
    }

    /**
     * 去除域名中的端口号
     * @param domain 可能包含端口号的域名（如 "example.com:8080"）
     * @return 不含端口号的域名（如 "example.com"）
     */
    @JvmStatic
    fun stripPort(domain: String): String {
        val portIndex = domain.indexOf(':')
        // Requires the colon past index 0, so a string beginning with ':' is returned unchanged.
        return if (portIndex > 0) domain.substring(0, portIndex) else domain
    }

    /**
     * 通过 URL 匹配域名所属的域名组
     * 从 URL 中提取域名后，遍历 backupDomains 配置，找到包含该域名的组并返回完整域名列表。
     * 域名比较时会去除端口号。
     * URL 必须精确匹配域名列表中的某个域名，不做模糊匹配。
     * 如果所有域名组都无法匹配到该 URL，则记录警告并返回 null。
     * @param configBean ConfigBean 对象，用于获取域名组配置
     * @param url 请求的 URL
     * @return 匹配到的域名列表，如果没有匹配到则返回 null（记录警告日志）
     */
    @JvmStatic
    fun findDomainsByUrl(configBean: ConfigBean?, url: String): List<String>? {
        if (configBean == null) {
            Logger.warn(TAG, "findDomainsByUrl: configBean is null")
            return null
        }
        val backupDomains = configBean.BACKUP_DOMAINS ?: run {
            Logger.warn(TAG, "findDomainsByUrl: backupDomains is null")
            return null
        }
        val urlHost = extractDomain(url)
        if (urlHost == null) {
            Logger.warn(TAG, "findDomainsByUrl: 无法从URL提取域名: $url")
            return null
        }
        val urlPureHost = stripPort(urlHost)
        Logger.info(TAG, "findDomainsByUrl: URL=$url, 提取的域名=$urlPureHost")

        // 优先检查 api 组（主域名）
        backupDomains.api?.let { apiDomains ->
            Logger.info(TAG, "findDomainsByUrl: 检查api组，域名列表=$apiDomains")
            val match = apiDomains.any { domain ->
                val purePart = stripPort(domain)
                urlPureHost == purePart
            }
            if (match) {
                Logger.info(TAG, "URL精确匹配到api域名组: $url -> ${apiDomains.firstOrNull { stripPort(it) == urlPureHost }}")
                // The api group is checked before others, so a host listed in both resolves to the
                // api list.
                return apiDomains
            }
        }

        // 遍历 others 列表，找到所属的域名组
        val others = backupDomains.others
        if (others == null) {
            Logger.warn(TAG, "findDomainsByUrl: others Map is null")
        } else if (others.isEmpty()) {
            Logger.warn(TAG, "findDomainsByUrl: others Map is empty")
        } else {
            Logger.info(TAG, "findDomainsByUrl: others Map size=${others.size}, keys=${others.keys}")
            others.forEach { (groupName, domainListObj) ->
                // 安全处理 domainList（可能是 List<String> 或 List<String?>），去掉其中的 null
                var domainListValue: List<String>? = when {
                    domainListObj == null -> {
                        Logger.warn(TAG, "findDomainsByUrl: groupName=$groupName, domainListObj类型=${domainListObj?.javaClass?.name}, 值=${domainListObj}")
                        null
                    }
                    else -> {
                        // Null entries are dropped. A group left empty is skipped by the check
                        // below.
                        domainListObj.filterNotNull()
                    }
                }
                if (domainListValue.isNullOrEmpty()) {
                    return@forEach
                }
                Logger.info(TAG, "findDomainsByUrl: 检查others组[$groupName], 域名列表=$domainListValue")
                val match = domainListValue.any { domain ->
                    val purePart = stripPort(domain)
                    urlPureHost == purePart
                }
                if (match) {
                    Logger.info(TAG, "URL精确匹配到others域名组[$groupName]: $url -> ${domainListValue.firstOrNull { stripPort(it) == urlPureHost }}, 返回列表=$domainListValue")
                    return domainListValue
                }
            }
        }

        // 所有域名组都无法匹配到该 URL，记录警告并返回 null
        Logger.warn(TAG, "URL未匹配到任何域名组: $url (提取的域名: $urlPureHost)")
        return null
    }

    /**
     * 替换 URL 中的域名
     * 将 URL 中的原域名替换为新的域名，协议统一为 https
     * 注意：保留原始 URL 的所有路径和参数，仅替换域名部分
     * @param originalUrl 原始 URL
     * @param newDomain 新的域名（可能包含端口号）
     * @return 替换后的新 URL
     */
    @JvmStatic
    fun replaceDomain(originalUrl: String, newDomain: String): String {
        return try {
            // 匹配 URL 中的域名部分，包括可能的端口号
            val regex = "https?://([^/]+)".toRegex()
            originalUrl.replaceFirst(regex, "https://$newDomain")
        } catch (e: Exception) {
            Logger.error(TAG, "替换域名失败: $originalUrl -> $newDomain", e)
            // On failure the caller gets the original URL back, so the request goes to the
            // unchanged host.
            originalUrl
        }
    }
}
