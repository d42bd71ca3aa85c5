/*
 * Clears the app's DNS cache whenever the device's network changes, for as long as the owning
 * activity's lifecycle is active. onCreate picks the source of change events by API level. API 24
 * and up use a default-network callback, while older versions add the connectivity broadcast to
 * the receiver's filter. Both routes call the companion's onNetworkChanged. onDestroy undoes both
 * registrations.
 */
package com.brirevik.android.app.application.receive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.room.repository.DnsCacheRepository
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import javax.inject.Inject
import logging.Logger
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped

@ActivityScoped
class MainReceiverObserver @Inject constructor(
    @ApplicationContext val context: Context,
    private var connectivityManager: ConnectivityManager
) : BaseLifecycleObserver() {
    private val networkCallback: NetworkChangeCallback = NetworkChangeCallback()
    private val receiver: MainReceiver = MainReceiver()

    override fun onCreate() {
        super.onCreate()
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_TIME_TICK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the callback replaces the connectivity broadcast, so there the
                // filter holds only the time-tick action.
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } else {
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
            // Any exception during registration is ignored, and the observer is then left without
            // the listeners that failed to register.
            context.registerReceiver(receiver, intentFilter)
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val connectivityManager =
                    context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                connectivityManager?.unregisterNetworkCallback(networkCallback)
            }
            // runCatching absorbs the IllegalArgumentException Android throws when unregistering a
            // receiver that was never registered.
            context.unregisterReceiver(receiver)
        }
    }

    private class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Logger.d(TAG, "网络已连接")
            // Gaining and losing the default network both lead to the same cache clearing.
            onNetworkChanged()
        }


        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.d(TAG, "网络已断开")
            onNetworkChanged()
        }
    }

    private inner class MainReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // Time ticks also reach this receiver but fall through here. Only the connectivity
            // broadcast, which is registered only below API 24, triggers a change.
            if (TextUtils.equals(
                    intent.action,
                    ConnectivityManager.CONNECTIVITY_ACTION
                )
            ) onNetworkChanged()
        }
    }

    companion object {
        private const val TAG = "NetWorkObserver"
        /**
         * Runs on every change event, but skips clearing while MyApp reports a cold start.
         * Exceptions are printed and then discarded.
         */
        fun onNetworkChanged() {
            try {
                Logger.i("network changed.")
                // 冷启动不触发
                if (!MyApp.Companion.coldStart) {
                    DnsCacheRepository.getInstance().clearAll()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
