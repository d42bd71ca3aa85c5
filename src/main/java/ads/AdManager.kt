package ads

import app.ad.admob.AdMobAdManager
import app.ad.admob.AdMobBannerAdManager
import app.ad.admob.AdMobNativeAdManager
import logging.Logger

/**
 * One place to release the AdMob ad managers when the main screen goes away: the banner and
 * native ads are destroyed and the rewarded ad drops its listener.
 */
class AdManager private constructor() {

    fun release() {
        runCatching { AdMobBannerAdManager.getInstance().destroy() }
            .onFailure { Logger.e(TAG, "release banner failed", it) }
        runCatching { AdMobNativeAdManager.getInstance().destroy() }
            .onFailure { Logger.e(TAG, "release native failed", it) }
        runCatching { AdMobAdManager.instance.clearListener() }
            .onFailure { Logger.e(TAG, "release rewarded failed", it) }
    }

    companion object {
        const val TAG = "AdManager"

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdManager() }
    }
}
