package stats

import android.net.Uri
import java.util.concurrent.ConcurrentHashMap

/**
 * How often each web domain was loaded by the app's web pages, and which domain a page last
 * loaded: the domain failover reads these to see which backup domains are in use.
 */
object DomainStatsHolder {

    /** Records one load of [url] (a page, a failover retry or a recovery). */
    @JvmStatic
    fun recordUrl(url: String?) {
        UrlTrackerInstance.record(url)
    }

    /** Load counts by host, and the host of the last tracked page load. */
    object UrlTrackerInstance {

        private val loadsByHost = ConcurrentHashMap<String, Int>()

        @Volatile
        var lastHost: String? = null
            private set

        /** Counts one load of [url]'s host; URLs without a host (data:, javascript:) are skipped. */
        @JvmStatic
        fun record(url: String?) {
            val host = hostOf(url) ?: return
            loadsByHost.merge(host, 1, Int::plus)
        }

        /** A page starts loading [url]: it is counted and its host becomes the last one. */
        @JvmStatic
        fun track(url: String?) {
            val host = hostOf(url) ?: return
            lastHost = host
            loadsByHost.merge(host, 1, Int::plus)
        }

        @JvmStatic
        fun loadCount(host: String): Int = loadsByHost[host] ?: 0

        private fun hostOf(url: String?): String? {
            if (url.isNullOrEmpty()) return null
            return try {
                Uri.parse(url).host?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                null
            }
        }
    }
}
