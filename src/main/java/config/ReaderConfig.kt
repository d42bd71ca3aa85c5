package config

import android.content.Context
import android.net.ConnectivityManager
import app.reader.config.ReaderSettings
import splitties.init.appCtx

/**
 * Whether the reader fetches the next chapters ahead: always, unless chapters are to be cached on
 * Wi-Fi only and the device is on a metered network.
 */
object ReaderConfig {

    @JvmStatic
    fun isPreloadEnabled(): Boolean {
        if (!ReaderSettings.isWifiCacheChapters()) return true
        val manager = appCtx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return !manager.isActiveNetworkMetered
    }
}
