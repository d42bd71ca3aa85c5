/*
 * Narrows an online placement debug session to a single ad source. Opening a fold item marks only
 * that source as selected, so the base presenter filters every other source out before loading. It
 * then builds a three-element detail card from the placement and source data for the view. Status
 * changes from the base class are relayed to an optional callback set through setDebugCallback,
 * and destroy() clears that callback.
 */
package com.anythink.debug.contract.onlineplc.presenter

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.debug.R
import com.anythink.debug.bean.AdLoadStatus
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.FoldTitleExtraInfo
import com.anythink.debug.bean.FoldTitleType
import com.anythink.debug.bean.toFormatName
import com.anythink.debug.contract.onlineplc.OnlineAdPlcContract
import com.anythink.debug.manager.DebuggerAdHelper
import com.anythink.debug.util.DebugLog
import com.anythink.debug.util.getResString

class OnlineAdAdSourceDebugPresenter(
    private val adSourceView: OnlineAdPlcContract.AdSourceDebugView,
    model: OnlineAdPlcContract.Model,
    private val adHelper: DebuggerAdHelper
) : BaseOnlineAdPresenter(
    adSourceView, model
), OnlineAdPlcContract.IDebugAdSourcePresenter {

    private var debugCallback: ((adInfo: ATAdInfo?, loadStatus: AdLoadStatus) -> Unit)? = null

    override fun openAdSourceDebug(
        context: Activity?,
        foldItem: FoldItem?
    ) {
        val adSourceData = foldItem?.adSourceData
        val plcData = foldItem?.plcViewData?.plcData
        // Stored on the base class so that later loadAd and pause calls build their filter from
        // this placement.
        this.plcData = plcData

        plcData?.adSourceDataList?.forEach {
            // Only sources whose id matches the item's source are selected, and with no source
            // data none are. For example, sources 10, 20 and 30 with item source 20 leave 10 and
            // 30 unselected, so they are filtered.
            val isNotSelected = adSourceData == null || adSourceData.adSourceId != it.adSourceId
            it.isSelected = !isNotSelected
        }
        DebugLog.d(
            DebugLog.ONLINE_TAG,
            "getDebugAdSourceData() >>> plcData?.adSourceDataList size: ${plcData?.adSourceDataList?.size}"
        )

        // An absent format, network, bid type, name or id becomes an empty string, so the card is
        // still built for a null item.
        val adSourceDetail = FoldListData(
            title = getResString(R.string.brilano_debug_ol_ad_source_info),
            list = listOf(
                FoldItem(
                    getResString(R.string.brilano_debug_ol_format),
                    plcData?.adFormat?.toFormatName() ?: ""
                ),
                FoldItem(
                    getResString(R.string.brilano_debug_ol_network),
                    adSourceData?.networkName ?: ""
                ),
                FoldItem(
                    getResString(R.string.brilano_debug_ol_bid_type),
                    adSourceData?.bidType?.typeName ?: ""
                )
            ),
            type = FoldTitleType.THREE_ELEMENT,
            extraInfo = FoldTitleExtraInfo(
                adSourceData?.adSourceName ?: "",
                adSourceData?.adSourceId?.toString() ?: ""
            )
        )
        this.adSourceView.showAdSourceDetail(adSourceDetail)
    }

    override fun destroy() {
        this.debugCallback = null
    }

    override fun onAdStatusChanged(adInfo: ATAdInfo?, loadStatus: AdLoadStatus) {
        // Events that arrive with no callback set, or after destroy(), are dropped.
        this.debugCallback?.invoke(adInfo, loadStatus)
    }

    fun setDebugCallback(debugCallback: (adInfo: ATAdInfo?, loadStatus: AdLoadStatus) -> Unit) {
        this.debugCallback = debugCallback
    }
}
