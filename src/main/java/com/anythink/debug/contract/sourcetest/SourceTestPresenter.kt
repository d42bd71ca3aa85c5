/*
 * Connects the source-test screen to the shared DebugAdProxy. showAd builds a LoadAdBean from the
 * selected network info and writes a debugger config keyed by the platform id. It then fills in
 * the bean's unit id and extra params from the model and installs a listener that turns every ad
 * event into a message for the view. show, isAdReady, loadAd and destroy forward to the proxy and
 * report status messages. They act on whatever bean and listener the last successful showAd
 * installed.
 */
package com.anythink.debug.contract.sourcetest

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATDebuggerConfig
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.bean.AdFormat
import com.anythink.debug.bean.DebugAdProxy
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.IAdListener
import com.anythink.debug.bean.LoadAdBean
import com.anythink.debug.bean.MediatedInfo
import com.anythink.debug.manager.DebugModeManager
import com.anythink.debug.util.getAppContext
import com.anythink.debug.util.getResString

class SourceTestPresenter(private val view: SourceTestContract.View, private val sourceTestModel: SourceTestContract.Model):
    SourceTestContract.Presenter {
    /**
     * Set only after prepareAndLoad checks the bean, and cleared by destroy().
     */
    private var currentAdBean: LoadAdBean? = null

    /**
     * Fetched once, on first use, and then shared by every proxy call in this presenter.
     */
    private val adProxy by lazy {
        DebugAdProxy.getInstance()
    }

    override fun showAd(
        activity: Activity?,
        adView: View?,
        layout: FrameLayout?,
        info: MediatedInfo.NetworkDebuggerInfo?,
        status: MediatedInfo.NetworkStatus?
    ) {
        // A missing status or info gives 0 for the platform id and demand type. adFormat can stay
        // null, and prepareAndLoad then rejects the bean.
        val loadBean = LoadAdBean(activity, info?.adFormat, platformId = status?.platformId?:0, layout = layout, adView = adView, demandType = info?.demandType?:0)
        // The config falls back to NATIVE when info is null. So with info == null the config is
        // written for platform 0, NATIVE, type 0, even though the bean is later rejected.
        configureDebugger(status?.platformId?:0, info?.adFormat?:AdFormat.NATIVE, info?.demandType?:0)
        prepareAndLoad(loadBean)
        // Runs even when prepareAndLoad returned early with a params error.
        view.showLoadAd(loadBean)
    }

    /**
     * The builder is seeded with the first argument, which showAd passes as the platform id. The
     * format then decides which setter gets demandType.
     */
    private fun configureDebugger(placementId: Int, format: AdFormat, demandType: Int) {
        val configBuilder = ATDebuggerConfig.Builder(placementId)
        when (format) {
            AdFormat.SPLASH -> configBuilder.setSplashType(demandType)
            AdFormat.NATIVE -> configBuilder.setNativeType(demandType)
            AdFormat.INTERSTITIAL -> configBuilder.setInterstitial(demandType)
            AdFormat.BANNER -> configBuilder.setBannerType(demandType)
            AdFormat.REWARD_VIDEO -> configBuilder.setRewardedVideoType(demandType)
            else -> configBuilder.setSplashType(demandType)
        }
        // Saved with the application context, not an Activity.
        DebugModeManager.setDebugConfig(getAppContext(), configBuilder.build())
    }


    override fun show() {
        showMessage(getResString(R.string.brilano_debug_debugger_load_ad))
        // Posts the message first, then asks the proxy to load.
        adProxy.loadAd()
    }

    /**
     * The proxy is torn down before the bean reference is dropped.
     */
    override fun destroy() {
        adProxy.destroy()
        currentAdBean = null
    }

    override fun isAdReady(): Boolean {
        val isReady = adProxy.isAdReady()
        // The boolean is put into the string as "true" or "false".
        showMessage(getResString(R.string.brilano_debug_debugger_is_ad_ready, "$isReady"))
        return isReady
    }

    override fun loadAd(context: Context?) {
        showMessage(getResString(R.string.brilano_debug_debugger_show_ad))
        // A null context still posts the message but never starts the proxy.
        context?.let(adProxy::start)
    }

    /**
     * Returns an untitled section with five fixed rows. Any value from a null info or status is
     * shown as an empty string, and the platform id is converted from Int to text.
     */
    override fun buildFoldItem(
        info: MediatedInfo.NetworkDebuggerInfo?,
        status: MediatedInfo.NetworkStatus?
    ) = FoldListData("",
        list = listOf(
            FoldItem(getResString(R.string.brilano_debug_ad_format_type), info?.adFormatName ?: ""),
            FoldItem(getResString(R.string.brilano_debug_ad_platform), status?.platformName ?: ""),
            FoldItem(getResString(R.string.brilano_debug_ad_platform_id), status?.platformId?.toString() ?: ""),
            FoldItem(getResString(R.string.brilano_debug_ad_platform_adapter_version), status?.adapterVersion ?: ""),
            FoldItem(getResString(R.string.brilano_debug_ad_platform_sdk_version), status?.sdkVersion ?: ""),
        )
    )

    private fun showMessage(msg: String) {
        view.showMessage(msg)
    }

    private fun prepareAndLoad(adBean: LoadAdBean) {
        val adFormat = adBean.adFormat
        // Both an Activity and a format are required. The message includes the bean's string form
        // to show which one is missing.
        if(adBean.activity == null || adFormat == null) {
            showMessage(getResString(R.string.brilano_debug_debugger_params_error, "$adBean"))
            return
        }
        currentAdBean = adBean
        // For example, a BANNER bean gets the model's banner placement id, while REWARD_VIDEO gets
        // the default one.
        adBean.adUnitId = sourceTestModel.getAdUnitId(adFormat)
        adBean.extraParams = sourceTestModel.getExtraParams(adFormat)
        currentAdBean = adBean
        // The bean is set on the proxy before the listener, and both replace whatever an earlier
        // showAd installed.
        adProxy.setAdBean(adBean)
        // Each callback posts a localised message to the view. Error callbacks append
        // getFullErrorInfo(), or an empty string when the error is null.
        adProxy.setAdListener(object : IAdListener {
            override fun onMessage(msg: String) {
                showMessage(msg)
            }

            override fun onAdLoaded(isTimeout: Boolean) {
                // A timed-out load is still reported as a success, using its own message.
                if(isTimeout) {
                    showMessage(getResString(R.string.brilano_debug_debugger_load_ad_succeed_timeout))
                } else {
                    showMessage(getResString(R.string.brilano_debug_debugger_load_ad_succeed))
                }
            }
            override fun onAdLoadFailed(error: AdError?) {
                showMessage(getResString(R.string.brilano_debug_debugger_load_ad_failed, error?.getFullErrorInfo()?:""))
            }

            override fun onAdClosed(v: ATAdInfo?) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_closed))
            }

            // The same message is posted whether or not the deep link succeeded.
            override fun onDeeplinkCallback(info: ATAdInfo?, isDeeplinkSuccess: Boolean) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_deep_link_callback))
            }

            override fun onVideoStart() {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_start))
            }

            override fun onAdImpressed(v: ATAdInfo?) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_impressed))
            }

            override fun onVideoProgress() {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_progress))
            }

            override fun onVideoError(error: AdError?) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_error, error?.getFullErrorInfo()?:""))
            }

            override fun onAdClicked(v: ATAdInfo?) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_clicked))
            }

            override fun onVideoEnd() {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_end))
            }

            // Only a message is posted; confirmInfo is not acted on here.
            override fun onDownloadConfirm(v: ATAdInfo?, confirmInfo: ATNetworkConfirmInfo?) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_download_confirm))
            }
        })
    }
}
