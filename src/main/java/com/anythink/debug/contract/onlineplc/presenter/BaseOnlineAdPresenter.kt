/*
 * Drives an online ad placement debug screen by turning ad lifecycle callbacks and per-ad-source
 * bidding and loading callbacks from a lazily created DebugAdProxy into text messages on the view.
 * Callers must run resume() or stop() before events are reported, because both install the same
 * pair of listeners on the proxy. Before loadAd() and pause() reach the proxy, the unselected ad
 * sources of plcData are handed to ATSDK as a filter list for that placement. Subclasses receive
 * load-success and impression transitions through the onAdStatusChanged hook.
 */
package com.anythink.debug.contract.onlineplc.presenter

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.anythink.debug.R
import com.anythink.debug.bean.AdLoadStatus
import com.anythink.debug.bean.DebugAdProxy
import com.anythink.debug.bean.IAdListener
import com.anythink.debug.bean.LoadAdBean
import com.anythink.debug.bean.OnlinePlcInfo
import com.anythink.debug.contract.onlineplc.OnlineAdPlcContract
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.getResString

/**
 * Factory handed to lazy, so the proxy is created only on the first access of adProxy and that one
 * instance is reused by every later call in the presenter.
 */
private val AdProxyInitializer: () -> DebugAdProxy = {
    OnlineAdProxy()
}

abstract class BaseOnlineAdPresenter(
    private val view: OnlineAdPlcContract.View,
    private val model: OnlineAdPlcContract.Model
) : OnlineAdPlcContract.Presenter {

    /**
     * Placement whose adSourceDataList selection flags decide which sources are filtered before
     * loading; while it is null, no filter is set.
     */
    var plcData: OnlinePlcInfo.PlcData? = null

    val adProxy: DebugAdProxy by lazy(AdProxyInitializer)

    private var loadAdBean: LoadAdBean? = null

    /**
     * Reattaches the listeners by reusing stop(), which is where both listener objects are
     * installed.
     */
    override fun resume() {
        stop()
    }

    override fun stop() {
        // Each lifecycle callback becomes a localized message on the view; of these, only clicks
        // and impressions also emit a per-source log line.
        adProxy.setAdListener(object : IAdListener {
            override fun onVideoProgress() {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_progress))
            }

            override fun onAdClosed(adInfo: ATAdInfo?) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_closed))
            }

            override fun onAdClicked(adInfo: ATAdInfo?) {
                printAdSourceLog(
                    loadStatus = AdLoadStatus.CLICKED,
                    adInfo = adInfo
                )
                showMessage(getResString(R.string.brilano_debug_debugger_ad_clicked))
            }

            override fun onVideoStart() {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_start))
            }

            override fun onDeeplinkCallback(adInfo: ATAdInfo?, isSuccess: Boolean) {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_deep_link_callback))
            }

            override fun onAdImpressed(adInfo: ATAdInfo?) {
                printAdSourceLog(
                    loadStatus = AdLoadStatus.IMPRESSED,
                    adInfo = adInfo
                )
                showMessage(getResString(R.string.brilano_debug_debugger_ad_impressed))
                // The status passed to subclasses depends on whether the impressed source still
                // reports ready, as decided by resolveLoadStatus.
                onAdStatusChanged(adInfo, resolveLoadStatus(adInfo))
            }

            override fun onAdLoadFailed(adError: AdError?) {
                // A null error or a missing platform message is formatted as an empty string.
                showMessage(
                    getResString(
                        R.string.brilano_debug_debugger_load_ad_failed,
                        adError?.platformMSG ?: ""
                    )
                )
            }

            override fun onAdLoaded(isTimeout: Boolean) {
                if (isTimeout) {
                    showMessage(getResString(R.string.brilano_debug_debugger_load_ad_succeed_timeout))
                } else {
                    showMessage(getResString(R.string.brilano_debug_debugger_load_ad_succeed))
                }
            }

            override fun onMessage(msg: String) {
                showMessage(msg)
            }

            override fun onVideoEnd() {
                showMessage(getResString(R.string.brilano_debug_debugger_ad_video_end))
            }

            override fun onVideoError(adError: AdError?) {
                showMessage(
                    getResString(
                        R.string.brilano_debug_debugger_ad_video_error,
                        adError?.platformMSG ?: ""
                    )
                )
            }

            override fun onDownloadConfirm(
                adInfo: ATAdInfo?,
                networkConfirmInfo: ATNetworkConfirmInfo?
            ) {
                //download confirm dialog show
                showMessage(getResString(R.string.brilano_debug_debugger_ad_download_confirm))
            }

        })

        // Per-source events map one to one onto AdLoadStatus values for the log; only a filled
        // load is also forwarded to onAdStatusChanged.
        adProxy.setAdSourceStatusListener(object : ATAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) {
                printAdSourceLog(loadStatus = AdLoadStatus.START_BIDDING, adInfo = adInfo)
            }

            override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) {
                printAdSourceLog(loadStatus = AdLoadStatus.BIDDING_SUCCESS, adInfo = adInfo)
            }

            override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, adError: AdError?) {
                printAdSourceLog(loadStatus = AdLoadStatus.BIDDING_FAILED, adInfo = adInfo, adError = adError)
            }

            override fun onAdSourceAttempt(adInfo: ATAdInfo?) {
                printAdSourceLog(loadStatus = AdLoadStatus.LOADING, adInfo = adInfo)
            }

            override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) {
                printAdSourceLog(loadStatus = AdLoadStatus.LOAD_SUCCEED, adInfo = adInfo)

                onAdStatusChanged(adInfo, AdLoadStatus.LOAD_SUCCEED)
            }

            override fun onAdSourceLoadFail(adInfo: ATAdInfo?, adError: AdError?) {
                printAdSourceLog(loadStatus = AdLoadStatus.LOAD_FAILED, adInfo = adInfo, adError = adError)
            }

        })
    }

    /**
     * 提供给其它实现接口使用
     */
    open fun onAdStatusChanged(
        adInfo: ATAdInfo?,
        loadStatus: AdLoadStatus
    ) {
    }

    /**
     * Also echoes the readiness result to the view as text, so each check shows up in the message
     * log.
     */
    override fun isAdReady(): Boolean {
        val isReady = adProxy.isAdReady()
        showMessage(getResString(R.string.brilano_debug_debugger_is_ad_ready, isReady.toString()))
        return isReady
    }

    override fun loadAd(loadAdBean: LoadAdBean) {
        this.loadAdBean = loadAdBean
        // Registers the filter from the current selection first, so that it is in place when the
        // proxy starts this load.
        filterAdSourceBeforeLoadAd2(this.plcData)
        adProxy.loadAd(loadAdBean)
    }

    override fun pause() {
        // Refreshes the source filter from the current plcData selection before delegating to the
        // proxy.
        filterAdSourceBeforeLoadAd2(this.plcData)
        adProxy.pause()
    }

    override fun isAdSourceReady(adSourceId: String): Boolean {
        val isReady = adProxy.isAdSourceReady(adSourceId)
        showMessage(getResString(R.string.brilano_debug_debugger_is_ad_ready, isReady.toString()))
        return isReady
    }


    fun showMessage(msg: String) {
        view.showMessage(msg)
    }

    override fun start(activityContext: Context?) {
        showMessage(getResString(R.string.brilano_debug_debugger_show_ad))
        // Without an activity context, only the message is shown and nothing is started on the
        // proxy.
        activityContext?.let {
            adProxy.start(activityContext)
        }
    }

    fun printAdSourceLog(
        loadStatus: AdLoadStatus,
        adInfo: ATAdInfo? = null,
        adError: AdError? = null
    ) {
        // Uses the failure format when an error is present, and that format gets the platform
        // message as its last argument; the success format gets an empty string there instead. A
        // missing source id or ecpm is also formatted as an empty string.
        view.showMessage(
            if (adError == null) {
                getResString(
                    R.string.brilano_debug_ol_ad_log_adsource_format_print,
                    adInfo?.adsourceId ?: "",
                    loadStatus.statusName,
                    adInfo?.ecpm?.toString() ?: "",
                    ""
                )
            } else {
                getResString(
                    R.string.brilano_debug_ol_ad_log_adsource_format_print_failed,
                    adInfo?.adsourceId ?: "",
                    loadStatus.statusName,
                    adInfo?.ecpm?.toString() ?: "",
                    adError.platformMSG ?: ""
                )
            }
        )
    }

    fun resolveLoadStatus(adInfo: ATAdInfo?): AdLoadStatus {
        // A null adInfo queries readiness with an empty source id. For example, an impression from
        // source 7 that still reports ready yields LOAD_SUCCEED; otherwise the result is
        // IMPRESSED.
        return if (adProxy.isAdSourceReady(adInfo?.adsourceId ?: "")) {
            AdLoadStatus.LOAD_SUCCEED
        } else {
            AdLoadStatus.IMPRESSED
        }
    }

    /**
     * 需要过滤的广告源, 不加载的广告源
     * @param plcData PlcData?
     */
    private fun filterAdSourceBeforeLoadAd2(plcData: OnlinePlcInfo.PlcData?) {
        DebugLog.d(
            DebugLog.ONLINE_TAG, "filterAdSourceBeforeLoadAd() >>> " +
                    "adSourceList size: ${plcData?.adSourceDataList?.size}, plcData: $plcData"
        )
        plcData?.adSourceDataList?.let { adSourceList ->
            //filter list
            val filterList = adSourceList.filter { adSourceData ->
                !adSourceData.isSelected
            }.map { it.adSourceId.toString() }
            DebugLog.d(DebugLog.ONLINE_TAG, "filter idList size: ${filterList.size}")

            // When every source is selected, null is passed instead of an empty list.
            if (filterList.isEmpty()) {
                ATSDK.setFilterAdSourceIdList(plcData.placementId, null)
            } else {
                ATSDK.setFilterAdSourceIdList(plcData.placementId, filterList)
            }
        }
    }
}
