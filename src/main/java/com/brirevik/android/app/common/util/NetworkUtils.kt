/*
 * Reports connectivity as short text labels and booleans through ConnectivityManager.
 * getNetworkType maps the active NetworkInfo to a label, and getNetworkTypeChecked narrows that
 * label further when the code is 200. The availability checks combine the active network seen from
 * the MyApp instance with the Wi-Fi NetworkInfo of a given context. hasInternetOverWifi uses
 * NetworkCapabilities instead. No state is kept between calls.
 */
package com.brirevik.android.app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.telephony.TelephonyManager

import com.brirevik.android.app.application.MyApp

object NetworkUtils {

        fun getNetworkTypeChecked(context: Context, code: Int): String {
            val networkType = getNetworkType(context)
            // With code 200, any label other than the four concrete types ("UMN", "No" or "UN") is
            // reported as "UN". Example: an unlisted mobile subtype's "UMN" becomes "UN". Other
            // codes pass the label through unchanged.
            if (code == 200 && networkType != "WiFi" && networkType != "4G" && networkType != "3G" && networkType != "5G") {
                return "UN"
            }
            return networkType
        }

        /**
         * need permission:ACCESS_NETWORK_STATE
         */
        fun getNetworkType(context: Context): String {
            try {
                val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val cmNetInfo = cm.activeNetworkInfo

                // No active network, or one that is not connected, gives "No", and any Throwable
                // gives "UN". Connected types other than Wi-Fi and mobile fall through to the
                // final "UN". Among mobile subtypes, only HSDPA, HSPA and HSPAP count as 3G; every
                // other unlisted subtype gives "UMN".
                if (cmNetInfo != null && cmNetInfo.isConnected) {

                    val type: Int = cmNetInfo.type
                    when (type) {
                        ConnectivityManager.TYPE_WIFI -> {
                            return "WiFi"
                        }
                        ConnectivityManager.TYPE_MOBILE -> {
                            val netType: Int = cmNetInfo.subtype
                            when (netType) {
                                TelephonyManager.NETWORK_TYPE_HSDPA,
                                TelephonyManager.NETWORK_TYPE_HSPA,
                                TelephonyManager.NETWORK_TYPE_HSPAP -> {
                                    return "3G"
                                }
                                TelephonyManager.NETWORK_TYPE_LTE -> {
                                    return "4G"
                                }
                                TelephonyManager.NETWORK_TYPE_NR -> {
                                    return "5G"
                                }
                                else -> {
                                    return "UMN"
                                }
                            }
                        }
                    }
                } else {
                    return "No"
                }
            } catch (e: Throwable) {
                return "UN"
            }
            return "UN"
        }

        /**
         * @return 是否有可用网络
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            // Returns true when either the active network or the context's Wi-Fi network reports
            // available. A null context only disables the Wi-Fi half.
            return isActiveNetworkAvailable() || isWifiAvailable(context)
        }

        fun hasInternetOverWifi(context: Context): Boolean {
            val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = cm.activeNetwork
            val actNw = cm.getNetworkCapabilities(nw)
            // Both conditions are required: the internet capability and Wi-Fi transport. No active
            // network yields null capabilities and therefore false.
            return (actNw != null &&
                    actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        }

        /**
         * @return ActiveNetwork是否可用
         */
        private fun isActiveNetworkAvailable(): Boolean {
            val cs: ConnectivityManager
            // Uses the application instance rather than a caller's context. A null instance or no
            // active network gives false.
            if (MyApp.getInstance() != null) {
                cs = MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network: NetworkInfo? = cs.activeNetworkInfo
                if (network != null) {
                    return network.isAvailable
                }
            }
            return false
        }

        /** Whether the app has a usable network (the application context's view). */
        @JvmStatic
        fun isNetworkConnected(): Boolean = isNetworkAvailable(MyApp.getInstance())

        /** Whether the active network is Wi-Fi with internet. */
        @JvmStatic
        fun isWifiConnected(context: Context?): Boolean = context != null && hasInternetOverWifi(context)

        /**
         * @return Wifi是否可用
         */
        fun isWifiAvailable(context: Context?): Boolean {
            if (context != null) {
                val wm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Looks up the Wi-Fi network by type, whether or not it is the active one, and
                // reports its isAvailable flag rather than whether it is connected.
                val networkInfo: NetworkInfo? = wm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (networkInfo != null) {
                    return networkInfo.isAvailable
                }
            }
            return false
        }
    }
