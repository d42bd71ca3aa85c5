/*
 * Gathers device and app details for the debug screens. Package, version, network and IP values
 * come straight from Android APIs. The identifier getters (mcc, mnc, android id, gaid, oaid, imei,
 * mac and upid) all walk one fallback chain. They first make a reflective call to a
 * getDebug-prefixed method of DebuggerDeviceInfo, then call the plain-named method, then read a
 * field of the JSON object from getDeviceInfoJsonObj. An exception at any step, including a failed
 * cast, moves on to the next step, and the last step yields null instead of throwing.
 */
package com.anythink.debug.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.anythink.core.debugger.api.DebuggerDeviceInfo
import org.json.JSONObject
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

/**
 * 设备信息工具类
 */
class DebugDeviceUtils {

    /**
     * The keys below name fields in the JSON object read by getDeviceInfoJson, which is the last
     * step of each identifier getter's fallback.
     */
    companion object {
        //device fields
        private const val MCC_KEY = "mcc"
        private const val MNC_KEY = "mnc"
        private const val ANDROID_ID_KEY = "android_id"
        private const val GAID_KEY = "gaid"
        private const val OAID_KEY = "oaid"
        private const val IMEI_KEY = "imei"
        private const val MAC_KEY = "mac"
        private const val UP_ID_KEY = "upid"

        @JvmStatic
        /**
         * 获取包名
         */
        fun getPackageName(context: Context): String {
            return context.packageName
        }

        @JvmStatic
        /**
         * 获取包名的App
         */
        fun getAppName(
            context: Context,
            packageName: String = getPackageName(context)
        ): String? {
            val pm: PackageManager = context.packageManager
            // Returns null instead of throwing when the package is not installed or its label
            // cannot be read; packageName defaults to the caller's own package.
            return try {
                pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
            } catch (e: Throwable) {
                null
            }
        }

        // 获取App版本号
        @JvmStatic
        fun getVersionCode(context: Context): Int {
            val packageInfo = getPackageInfo3(context)
            // A NameNotFoundException from getPackageInfo3 propagates, since nothing here catches
            // it.
            return packageInfo.versionCode
        }

        // 获取App版本名
        @JvmStatic
        fun getVersionName(context: Context): String {
            val packageInfo = getPackageInfo3(context)
            // versionName may be absent from the manifest, hence the "unknown" fallback.
            return packageInfo.versionName ?: "unknown"
        }

        @SuppressLint("MissingPermission")
        @JvmStatic
        fun getNetworkType(context: Context): String {
            try {
                val connectivityManager: ConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                // Only a connected network is classified; a network that exists but is not
                // connected reads as no connection.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    // Any other connected type, such as Bluetooth or VPN, is reported as
                    // "Ethernet".
                    return when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> "Wi-Fi"
                        ConnectivityManager.TYPE_MOBILE -> "Mobile"
                        else -> "Ethernet"
                    }
                } else {
                    return "no internet connection"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only after an exception, such as a SecurityException when the network-state
            // permission is missing, so an empty string marks failure as distinct from no
            // connection.
            return ""
        }

        @JvmStatic
        fun getPackageInfo3(context: Context): PackageInfo {
            val packageName = getPackageName(context)
            val packageManager = context.packageManager
            // Flags 0 requests only the basic package info; a missing package throws
            // NameNotFoundException to the caller.
            return packageManager.getPackageInfo(packageName, 0)
        }

        /**
         * deviceInfo defaults to null and is passed as is to each reflective call; a result whose
         * runtime type is not String fails the cast and moves the chain on.
         */
        fun getMnc(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugMnc",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getMnc",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    // optValue returns null for a missing key, for JSON null, or for a non-string
                    // value, so a numeric mnc stored as 1 yields null rather than "1".
                    getDeviceInfoJson(deviceInfo).optValue<String>(MNC_KEY)
                }
            }
        }

        /**
         * Follows the same three-step chain as getMnc, using the oaid method names and key.
         */
        fun getOaid(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugOaid",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getOaid",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(OAID_KEY)
                }
            }
        }

        /**
         * Follows the same chain as getMnc, with getDebugUpId, then getUpId, then the upid field.
         */
        fun getUpId(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugUpId",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getUpId",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(UP_ID_KEY)
                }
            }
        }

        @JvmStatic
        fun getLocalIp(): String {
            try {
                // Interfaces and addresses are visited in the order the system lists them, and the
                // first non-loopback IPv4 address wins; IPv6 addresses are skipped even when they
                // are the only ones.
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (networkInterface in interfaces) {
                    val addresses = Collections.list(networkInterface.inetAddresses)
                    for (address in addresses) {
                        if (!address.isLoopbackAddress && address is Inet4Address) {
                            return address.hostAddress ?: ""
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // An empty string means no matching address was found or the enumeration threw.
            return ""
        }

        fun isChineseLanguage(): Boolean {
            // Only the language code is compared, so both zh-CN and zh-TW locales return true.
            return Locale.getDefault().language == Locale.CHINESE.language
        }

        /**
         * Follows the same chain as getMnc, ending with the gaid field of the JSON object.
         */
        fun getGaid(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugGaid",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getGaid",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(GAID_KEY)
                }
            }
        }

        /**
         * Follows the same chain as getMnc, ending with the mcc field.
         */
        fun getMcc(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugMcc",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getMcc",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(MCC_KEY)
                }
            }
        }

        /**
         * Follows the same chain as getMnc, ending with the mac field.
         */
        fun getMac(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugMac",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getMac",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(MAC_KEY)
                }
            }
        }

        /**
         * This is the shared last step of every identifier getter; any failure, including a return
         * value that is not a JSONObject, becomes null, and optValue then turns that into a null
         * result.
         */
        private fun getDeviceInfoJson(deviceInfo: DebuggerDeviceInfo?): JSONObject? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDeviceInfoJsonObj",
                    deviceInfo
                ) as JSONObject?
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Follows the same chain as getMnc, ending with the imei field.
         */
        fun getImei(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugImei",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getImei",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(IMEI_KEY)
                }
            }
        }

        /**
         * Follows the same chain as getMnc, ending with the android_id field.
         */
        fun getAndroidId(deviceInfo: DebuggerDeviceInfo? = null): String? {
            return try {
                DebugReflectUtils.invokeMethod(
                    DebuggerDeviceInfo::class.java,
                    "getDebugAndroidId",
                    deviceInfo
                ) as String?
            } catch (e: Exception) {
                try {
                    DebugReflectUtils.invokeMethod(
                        DebuggerDeviceInfo::class.java,
                        "getAndroidId",
                        deviceInfo
                    ) as String?
                } catch (e: Exception) {
                    getDeviceInfoJson(deviceInfo).optValue<String>(ANDROID_ID_KEY)
                }
            }
        }

        /**
         * The reified T lets the safe cast check the real type at runtime, so a wrong type gives
         * null instead of a ClassCastException; a null receiver also gives null.
         */
        private inline fun <reified T> JSONObject?.optValue(key: String): T? {
            return this?.opt(key) as? T
        }
    }
}
