package topon

import ads.topon.TopOnBannerAdManager
import ads.topon.TopOnNativeAdManager
import logging.Logger

/**
 * One place to tear down the TopOn ad managers when the main screen goes away: the banner and the
 * native ads are destroyed.
 */
class TopOnManager private constructor() {

    fun destroy() {
        runCatching { TopOnBannerAdManager.destroy() }
            .onFailure { Logger.e(TAG, "destroy banner failed", it) }
        runCatching { TopOnNativeAdManager.destroy() }
            .onFailure { Logger.e(TAG, "destroy native failed", it) }
    }

    companion object {
        const val TAG = "TopOnManager"

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TopOnManager() }
    }
}
