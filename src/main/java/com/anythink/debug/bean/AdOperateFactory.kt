/*
 * Hands out one IAdOperate per LoadAdBean key. It builds the operate from the bean's format on the
 * first request and caches it until it is removed or the cache is cleared. Any format other than
 * native, banner, splash or interstitial gets a reward-video operate.
 */
package com.anythink.debug.bean

/**
 * create AdOperate
 */
object AdOperateFactory {

    private val cache: HashMap<String, IAdOperate> by lazy { HashMap<String, IAdOperate>() }

    fun getOperate(adBean: LoadAdBean?): IAdOperate? {
        adBean ?: return null
        val key = getKey(adBean)
        // A later call with the same key returns the cached instance, even if that bean's format
        // differs.
        return cache[key] ?: run {
            when (adBean.format) {
                AdFormat.NATIVE -> {
                    DebugNativeAd(adBean)
                }
                AdFormat.BANNER -> {
                    DebugBannerAd(adBean)
                }
                AdFormat.SPLASH -> {
                    DebugSplashAd(adBean)
                }
                AdFormat.INTERSTITIAL -> {
                    DebugInterstitialAd(adBean)
                }
                else -> {
                    DebugRewardVideoAd(adBean)
                }
            }.also {
                cache[key] = it
            }
        }
    }

    fun remove2(adBean: LoadAdBean?) {
        cache.remove(getKey(adBean))
    }

    private fun getKey(adBean: LoadAdBean?): String {
        return adBean?.key ?: ""
    }

    fun clear2() {
        cache.clear()
    }
}
