/*
 * Builds the integration check list from a fixed table of networks. For each one it checks whether
 * the SDK entry class and the custom adapter class can be loaded, then turns the pair into a
 * status row. The checks run on DebugTaskManager's worker, and the finished list is posted back to
 * the main thread for the callback. Results come only from class lookup; the version fields hold
 * fixed marker texts.
 */
package com.anythink.debug.contract.integratecheck

import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.MediatedInfo
import com.anythink.debug.manager.DebugTaskManager
import com.anythink.debug.util.getResString

/**
 * Checks the ad networks the app mediates: a network is integrated when its SDK class loads and its
 * custom adapter class loads.
 */
class IntegrateCheckModel : IntegrateCheckContract.Model {

    /**
     * One table entry: the platform id the row carries, a display name, and the fully qualified
     * names of the SDK class and adapter class to look up.
     */
    private class Network(val id: Int, val name: String, val sdkClass: String, val adapterClass: String)

    /**
     * The rows appear on the page in this order.
     */
    private val networks = listOf(
        Network(2, "AdMob", "com.google.android.gms.ads.MobileAds", "$ADAPTERS.admob.TopOnAdMobRewardedAdapter"),
        Network(1, "Meta", "com.facebook.ads.AudienceNetworkAds", "$ADAPTERS.meta.TopOnMetaRewardedAdapter"),
        Network(50, "AppLovin", "com.applovin.sdk.AppLovinSdk", "$ADAPTERS.max.TopOnAppLovinRewardedAdapter"),
        Network(6, "Mintegral", "com.mbridge.msdk.MBridgeSDK", "$ADAPTERS.mintegral.TopOnMintegralRewardedAdapter"),
        Network(8, "Pangle", "com.bytedance.sdk.openadsdk.api.init.PAGSdk", "$ADAPTERS.pangle.TopOnPangleRewardedAdapter"),
        Network(12, "Unity", "com.unity3d.ads.UnityAds", "$ADAPTERS.unity.TopOnUnityRewardedAdapter"),
        Network(13, "Vungle", "com.vungle.ads.VungleAds", "$ADAPTERS.vungle.TopOnVungleRewardedAdapter"),
        Network(5, "InMobi", "com.inmobi.sdk.InMobiSdk", "$ADAPTERS.inmob.TopOnInMobiRewardedAdapter"),
        Network(9, "Fyber", "com.fyber.inneractive.sdk.external.InneractiveAdManager", "$ADAPTERS.fyber.TopOnFyberRewardedAdapter")
    )

    override fun fetchFoldList(callback: (MutableList<FoldListData>) -> Unit) {
        /**
         * Class lookups run off the main thread; only the callback is moved back to it.
         */
        DebugTaskManager.dispatchTask(Runnable {
            val items = networks.map { network ->
                val status = check(network)
                // Each row sets only its title and status; its row type stays the default.
                FoldItem(network.name, networkStatus = status)
            }
            // All rows go into one section, titled with the adapter-version string formatted with
            // an empty argument.
            val list = mutableListOf(FoldListData(getResString(R.string.brilano_debug_adapter_version, ""), items))
            DebugTaskManager.postOnMainThread(Runnable { callback(list) })
        })
    }

    private fun check(network: Network): MediatedInfo.NetworkStatus {
        val sdkLoaded = classExists(network.sdkClass)
        val adapterLoaded = classExists(network.adapterClass)
        // Both classes found gives SUCCEED, exactly one gives FAILED, neither gives UNMEDIATED;
        // e.g. SDK found but adapter not gives FAILED with the adapter-missing message.
        val status = when {
            sdkLoaded && adapterLoaded -> MediatedInfo.MediatedStatus.SUCCEED
            sdkLoaded || adapterLoaded -> MediatedInfo.MediatedStatus.FAILED
            else -> MediatedInfo.MediatedStatus.UNMEDIATED
        }
        // The message names the one class that is absent; the SUCCEED and UNMEDIATED cases leave
        // it empty.
        val message = when {
            !sdkLoaded && adapterLoaded -> "SDK missing: ${network.sdkClass}"
            sdkLoaded && !adapterLoaded -> "adapter missing: ${network.adapterClass}"
            else -> ""
        }
        // Only a row with SUCCEED gets jumpEnabled; iconRes keeps its default of -1.
        return MediatedInfo.NetworkStatus(
            platformId = network.id,
            platformName = network.name,
            networkName = network.name,
            sdkVersion = if (sdkLoaded) "integrated" else null,
            adapterVersion = if (adapterLoaded) "custom-adapter" else null,
            mediatedStatus = status,
            mediatedMsg = message,
            jumpEnabled = status == MediatedInfo.MediatedStatus.SUCCEED
        )
    }

    private fun classExists(name: String): Boolean = try {
        // Passing false loads the class without running its static initializers, so the lookup
        // does not start any network SDK.
        Class.forName(name, false, IntegrateCheckModel::class.java.classLoader)
        true
    } catch (e: Throwable) {
        // Throwable covers linkage errors as well as ClassNotFoundException, so any load failure
        // counts as absent.
        false
    }

    private companion object {
        /**
         * The package prefix shared by every adapter class name in the table.
         */
        const val ADAPTERS = "com.brirevik.android.app.ad.topon.custom"
    }
}
