/*
 * Chooses a fixed placement id for each ad format and gets per-format extra load parameters from
 * DebugAdProxy. The presenter uses it to fill in a LoadAdBean before loading.
 */
package com.anythink.debug.contract.sourcetest

import com.anythink.debug.bean.AdFormat
import com.anythink.debug.bean.DebugAdProxy

class SourceTestModel: SourceTestContract.Model {
    companion object {
        private const val splashPlacementId = "YOUR_SPLASH_PLACEMENT_ID"
        private const val nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID"
        private const val bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID"
        private const val interstitialPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID"
        private const val defaultPlacementId = "YOUR_DEFAULT_PLACEMENT_ID"
        const val reportKey = "YOUR_APP_ID"
        const val digestSeed = "YOUR_APP_KEY"
    }
    /**
     * BANNER, NATIVE, SPLASH and INTERSTITIAL each have their own id. Any other format, such as
     * REWARD_VIDEO, gets the default id.
     */
    override fun getAdUnitId(adFormat: AdFormat) = when(adFormat) {
        AdFormat.BANNER -> bannerPlacementId
        AdFormat.NATIVE -> nativePlacementId
        AdFormat.SPLASH -> splashPlacementId
        AdFormat.INTERSTITIAL -> interstitialPlacementId
        else -> defaultPlacementId
    }

    override fun getExtraParams(adFormat: AdFormat): Map<String, Any>? {
        return DebugAdProxy.buildExtraParams(adFormat)
    }
}
