/*
 * Detects six device risk signals (VPN, developer mode, emulator, missing SIM, system proxy, su
 * binaries), caches them and reports them. getSecurityStatus builds the snapshot lazily through
 * detectStatus, which calls each check in turn. The result is held in cachedStatus until
 * clearCache runs. Once a snapshot exists, each public check returns its cached field instead of
 * probing again, so a live result needs clearCache first. The cold-start and hot-start entry
 * points clear the cache, detect again and send toRiskInfoString plus locale info to
 * BehaviorLocalManager.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Proxy
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import app.common.constant.GlobalConstant
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 系统安全状态工具类
 * 用于收集虚拟VPN、开发者模式、模拟器、无SIM卡、系统代理、手机Root状态
 */
object SystemSecurityUtils {

    /** 安全状态数据类 */
    data class SecurityStatus(
        val isVpn: Int = STATUS_OK,
        val isDeveloperMode: Int = STATUS_OK,
        val isEmulator: Int = STATUS_OK,
        val isNoSim: Int = STATUS_OK,
        val isProxy: Int = STATUS_OK,
        val isRooted: Int = STATUS_OK,
        val vpnException: String? = null,
        val devModeException: String? = null,
        val emulatorException: String? = null,
        val noSimException: String? = null,
        val proxyException: String? = null,
        val rootException: String? = null,
    ) {
        /** 返回6个状态的格式化字符串：isVpn,isDevMode,isEmulator,isNoSim,isProxy,isRooted */
        fun toCsv(): String {
            // Order is fixed, so consumers can split by position; for example a device with only a
            // VPN yields "1,0,0,0,0,0".
            return listOf(isVpn, isDeveloperMode, isEmulator, isNoSim, isProxy, isRooted)
                .joinToString(",")
        }

        /** 返回携带异常信息的格式化字符串，用于 riskInfo 埋点 */
        fun toRiskInfoString(): String {
            // A check's exception text takes the place of its numeric code; for example
            // vpnException null with isVpn 1 gives vpn="1", while a failing root probe gives
            // root="<message>".
            return listOf(
                "vpn" to (vpnException ?: isVpn.toString()),
                "devMode" to (devModeException ?: isDeveloperMode.toString()),
                "emulator" to (emulatorException ?: isEmulator.toString()),
                "noSim" to (noSimException ?: isNoSim.toString()),
                "proxy" to (proxyException ?: isProxy.toString()),
                "root" to (rootException ?: isRooted.toString()),
            ).joinToString(",") { "${it.first}=\"${it.second}\"" }
        }
    }

    /** 单项检测结果（状态码 + 可选异常信息） */
    data class SecurityCheckResult(val status: Int, val exception: String? = null)

    /**
     * Status codes: 0 means no risk seen, 1 means the signal was found, and 2 means the probe
     * threw and the exception text is kept alongside.
     */
    private const val STATUS_OK = 0
    private const val STATUS_RISK = 1
    private const val STATUS_ERROR = 2

    private val TAG = "SystemSecurityUtils"

    /**
     * Volatile lets the check methods read the snapshot without taking the lock that
     * getSecurityStatus and clearCache hold.
     */
    @Volatile
    private var cachedStatus: SecurityStatus? = null

    /** 同步获取安全状态 */
    @Synchronized
    fun getSecurityStatus(): SecurityStatus {
        // Runs under the object lock, and clearCache holds the same lock, so the non-null
        // assertion below cannot see a value cleared in between; cachedStatus is still null while
        // detectStatus runs, so every check probes for real.
        if (cachedStatus == null) {
            cachedStatus = detectStatus()
        }
        return cachedStatus!!
    }

    /** 异步获取安全状态 */
    suspend fun getSecurityStatusAsync(): SecurityStatus {
        return withContext(Dispatchers.Default) { getSecurityStatus() }
    }

    /** 冷启动时主动刷新安全缓存后上报 */
    suspend fun refreshCacheAsync() {
        // Clearing first forces a fresh detection instead of returning the snapshot from an
        // earlier call.
        clearCache()
        val status = getSecurityStatusAsync()
        // The report is sent 2000 ms after detection, tagged with the cold-start label.
        delay(2000L)
        BehaviorLocalManager.Companion.singleton().riskInfoCollection("${status.toRiskInfoString()},${GlobalConstant.getLocaleInfo()}", "冷启")
    }

    /** 清除安全状态缓存，下次调用时重新检测 */
    @Synchronized
    fun clearCache() {
        cachedStatus = null
    }

    /**
     * Same CSV as toCsv on the current snapshot, detecting on the calling thread if nothing is
     * cached.
     */
    fun getStatusSummary(): String {
        return getSecurityStatus().toCsv()
    }

    /** 热启动时刷新安全缓存后上报 */
    fun reportHotStart() {
        // Synchronous counterpart of refreshCacheAsync without the delay; detection runs on the
        // caller's thread.
        clearCache()
        val status = getSecurityStatus()
        BehaviorLocalManager.Companion.singleton().riskInfoCollection("${status.toRiskInfoString()},${GlobalConstant.getLocaleInfo()}","热启")
    }

    suspend fun toFormattedStringAsync(): String {
        return getSecurityStatusAsync().toCsv()
    }

    /** 检测虚拟VPN（连接) */
    fun checkVpn(): SecurityCheckResult {
        // Short-circuits to the cached value, so this probe only runs when no snapshot exists.
        cachedStatus?.let {
            return SecurityCheckResult(it.isVpn, it.vpnException)
        }
        return try {
            // A missing ConnectivityManager counts as no VPN rather than an error.
            val cm = MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return SecurityCheckResult(STATUS_OK)

            @Suppress("DEPRECATION")
            for (network in cm.allNetworks) {
                // A failure on one network is swallowed and the loop moves on; the first network
                // carrying VPN transport returns risk immediately.
                try {
                    val caps = cm.getNetworkCapabilities(network) ?: continue
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return SecurityCheckResult(STATUS_RISK)
                    }
                } catch (e: Exception) {
                    // 单个网络异常不影响整体检测
                }
            }
            SecurityCheckResult(STATUS_OK)
        } catch (e: Exception) {
            SecurityCheckResult(STATUS_ERROR, e.toExceptionMessage())
        }
    }

    /** 检测开发者模式 */
    fun checkDeveloperMode(): SecurityCheckResult {
        cachedStatus?.let {
            return SecurityCheckResult(it.isDeveloperMode, it.devModeException)
        }
        return try {
            // The 0 default treats an absent setting as disabled; only the value 1 counts as
            // enabled.
            val enabled = Settings.Global.getInt(
                MyApp.getInstance().contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0
            ) == 1
            if (enabled) SecurityCheckResult(STATUS_RISK) else SecurityCheckResult(STATUS_OK)
        } catch (e: Exception) {
            SecurityCheckResult(STATUS_ERROR, e.toExceptionMessage())
        }
    }

    /** 检测模拟器 */
    fun checkEmulator(): SecurityCheckResult {
        cachedStatus?.let {
            return SecurityCheckResult(it.isEmulator, it.emulatorException)
        }
        return try {
            // Any single marker in the build fingerprint, model, manufacturer, brand/device pair
            // or product is enough to flag an emulator.
            val isEmu = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.lowercase().contains("vbox")
                || Build.FINGERPRINT.lowercase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
            if (isEmu) SecurityCheckResult(STATUS_RISK) else SecurityCheckResult(STATUS_OK)
        } catch (e: Exception) {
            SecurityCheckResult(STATUS_ERROR, e.toExceptionMessage())
        }
    }

    /** 检测是否无SIM卡（无SIM或SIM状态不可用视为风险） */
    fun checkNoSim(): SecurityCheckResult {
        cachedStatus?.let {
            return SecurityCheckResult(it.isNoSim, it.noSimException)
        }
        return try {
            // Unlike the VPN check, a missing TelephonyManager is treated as risk.
            val tm = MyApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return SecurityCheckResult(STATUS_RISK)
            // Only ABSENT and UNKNOWN are risk; every other SIM state, such as locked or ready,
            // counts as OK.
            when (tm.simState) {
                TelephonyManager.SIM_STATE_ABSENT,
                TelephonyManager.SIM_STATE_UNKNOWN -> SecurityCheckResult(STATUS_RISK)
                else -> SecurityCheckResult(STATUS_OK)
            }
        } catch (e: Exception) {
            SecurityCheckResult(STATUS_ERROR, e.toExceptionMessage())
        }
    }

    /** 检测系统代理 */
    fun checkProxy(): SecurityCheckResult {
        cachedStatus?.let {
            return SecurityCheckResult(it.isProxy, it.proxyException)
        }
        return try {
            val host = System.getProperty("http.proxyHost") ?: ""
            val port = System.getProperty("http.proxyPort") ?: ""
            // && binds tighter than ||: the JVM properties need both host and port, while a
            // non-empty default host alone is enough. For example, host set, port empty and no
            // default host gives OK.
            if (host.isNotEmpty() && port.isNotEmpty()
                || Proxy.getDefaultHost()?.isNotEmpty() == true
            ) {
                SecurityCheckResult(STATUS_RISK)
            } else SecurityCheckResult(STATUS_OK)
        } catch (e: Exception) {
            SecurityCheckResult(STATUS_ERROR, e.toExceptionMessage())
        }
    }

    /** 检测手机Root状态 */
    fun checkRoot(): SecurityCheckResult {
        cachedStatus?.let {
            return SecurityCheckResult(it.isRooted, it.rootException)
        }
        return try {
            // The first listed path that exists returns risk; a path that cannot be checked and
            // throws turns the whole result into an error.
            for (path in SU_BINARY_PATHS) {
                if (File(path).exists()) return SecurityCheckResult(STATUS_RISK)
            }
            SecurityCheckResult(STATUS_OK)
        } catch (e: Exception) {
            SecurityCheckResult(STATUS_ERROR, e.toExceptionMessage())
        }
    }

    /** 内部检测逻辑 */
    private fun detectStatus(): SecurityStatus {
        // Checks run in a fixed order, and each one catches its own exceptions; if anything still
        // escapes, the outer catch yields an all-OK snapshot with no exception text.
        return try {
            val vpn = checkVpn()
            val devMode = checkDeveloperMode()
            val emulator = checkEmulator()
            val noSim = checkNoSim()
            val proxy = checkProxy()
            val root = checkRoot()
            SecurityStatus(
                isVpn = vpn.status,
                isDeveloperMode = devMode.status,
                isEmulator = emulator.status,
                isNoSim = noSim.status,
                isProxy = proxy.status,
                isRooted = root.status,
                vpnException = vpn.exception,
                devModeException = devMode.exception,
                emulatorException = emulator.exception,
                noSimException = noSim.exception,
                proxyException = proxy.exception,
                rootException = root.exception,
            )
        } catch (e: Exception) {
            SecurityStatus()
        }
    }

    /**
     * Fixed su and Superuser locations probed by checkRoot.
     */
    private val SU_BINARY_PATHS = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su",
        "/system/app/Superuser.apk", "/system/su", "/system/bin/.ext/.su"
    )

    /** 从异常生成可安全存入CSV的消息（去除逗号，避免CSV解析错列） */
    private fun Exception.toExceptionMessage(): String {
        // Falls back to the exception class name when there is no message. Commas are removed so
        // the comma-joined report keeps its field layout; for example "a, b" becomes "a b".
        return (message ?: this::class.java.simpleName)
            .replace(",", "")
    }
}
