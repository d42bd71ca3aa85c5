/*
 * Builds the rows of a consent-management debug screen from values read off DebugUmpSdkManager.
 * UmpModel.loadFoldList assembles two sections, TCF parameters and CMP configuration, and hands
 * them to a callback from a task dispatched through DebugTaskManager. The networks row of the
 * configuration section carries the full network consent list in its bean. Passing that row to
 * getFoldList splits the list into five vendor sections by consent state and protocol.
 * UmpPresenter drives both calls and sends each result to its view.
 */
package com.anythink.debug.contract.ump

import com.anythink.debug.R
import com.anythink.debug.bean.FoldItem
import com.anythink.debug.bean.FoldItemType
import com.anythink.debug.bean.FoldItemViewData
import com.anythink.debug.bean.FoldListData
import com.anythink.debug.bean.UmpData
import com.anythink.debug.manager.DebugTaskManager
import com.anythink.debug.ump.DebugUmpSdkManager
import com.anythink.debug.util.getResString

class UmpModel : UmpContract.Model {

    private val sdkManager: DebugUmpSdkManager by lazy { DebugUmpSdkManager }

    /**
     * The list is built inside the dispatched task, and the callback runs only from
     * postOnMainThread, so callers should not rely on having the result before this method
     * returns.
     */
    override fun loadFoldList(callback: (List<FoldListData>) -> Unit) {
        DebugTaskManager.dispatchTask(runnable = {
            val list = listOf(
                FoldListData(
                    title = getResString(R.string.brilano_debug_cmp_tcf_params_title),
                    list = buildTcfItems()
                ),
                FoldListData(
                    title = getResString(R.string.brilano_debug_cmp_config_title),
                    list = buildConfigItems()
                )
            )
            DebugTaskManager.postOnMainThread({ callback(list) })
        })
    }

    override fun getFoldList(selectItem: FoldItem?): List<FoldListData> {
        // A null item, a null bean or a null list each give an empty list, and the five sections
        // below are then returned with no rows.
        val list = selectItem?.bean?.networkConsentInfoList ?: emptyList()
        val missTCFList = list.filter {
            it.consentState == UmpData.ConsentState.MISS
                    && it.vendorProtocol == UmpData.VendorProtocol.TCF
        }
        val missATPList = list.filter {
            it.consentState == UmpData.ConsentState.MISS
                    && it.vendorProtocol == UmpData.VendorProtocol.ATP
        }
        val integratedTCFList = list.filter {
            it.consentState == UmpData.ConsentState.INTEGRATED
                    && it.vendorProtocol == UmpData.VendorProtocol.TCF
        }
        val integratedATPList = list.filter {
            it.consentState == UmpData.ConsentState.INTEGRATED
                    && it.vendorProtocol == UmpData.VendorProtocol.ATP
        }
        // Protocol alone decides this bucket, so a vendor without protocol support lands here
        // whatever its consent state, and never in the four buckets above.
        val notSupportList = list.filter {
            it.vendorProtocol == UmpData.VendorProtocol.NOT_SUPPORT
        }
        // Sections come in a fixed order, missing before integrated and TCF before ATP, and empty
        // sections are kept.
        return listOf(
            FoldListData(
                title = getResString(R.string.brilano_debug_ump_missing_tcf_vendors),
                list = missTCFList.map { toVendorItem(it) },
            ),
            FoldListData(
                title = getResString(R.string.brilano_debug_ump_missing_atp_vendors),
                list = missATPList.map { toVendorItem(it) },
            ),
            FoldListData(
                title = getResString(R.string.brilano_debug_ump_list_tcf_vendors),
                list = integratedTCFList.map { toVendorItem(it) },
            ),
            FoldListData(
                title = getResString(R.string.brilano_debug_ump_list_atp_vendors),
                list = integratedATPList.map { toVendorItem(it) },
            ),
            FoldListData(
                title = getResString(R.string.brilano_debug_ump_not_support_vendors),
                list = notSupportList.map { toVendorItem(it) },
            ),
        )
    }

    /**
     * Counts networks in MISS state across all protocols, including those without protocol
     * support, to label the networks row.
     */
    private fun buildConfigItems(): List<FoldItem> {
        val networkConsentInfoList = sdkManager.getNetworkConsentInfoList()
        val missNetworks = networkConsentInfoList.filter {
            it.consentState == UmpData.ConsentState.MISS
        }
        // For example, three networks in MISS state give a right text formatted with 3, coloured
        // holo_red_light; with none missing, the text is empty and the colour value is 0.
        val requiredSize = missNetworks.size
        val rightText = if (requiredSize > 0) {
            getResString(R.string.brilano_debug_cmp_config_cmp_missing_networks, requiredSize)
        } else {
            ""
        }
        val rightTextColor = if (requiredSize > 0) android.R.color.holo_red_light else 0
        return listOf(
            FoldItem(title = getResString(R.string.brilano_debug_cmp_config_cmp_sdkid),
                rightText = sdkManager.getCmpSdkId().toString()),
            FoldItem(title = getResString(R.string.brilano_debug_cmp_config_cmp_sdkversion),
                rightText = sdkManager.getCmpSdkVersion().toString()),
            FoldItem(title = getResString(R.string.brilano_debug_cmp_config_cmp_networks),
                rightType = FoldItemType.LEFT_TITLE_RIGHT_ICON,
                rightData = FoldItemViewData(
                    imageSrcId = R.drawable.brilano_debug_arrow_right,
                    rightText = rightText,
                    rightTextColor = rightTextColor
                ),
                bean = UmpData.CMPBean(true, 3, networkConsentInfoList),
            )
        )
    }

    /**
     * The TC string appears both in the formatted title and as the right text of its row. Both
     * consent-string rows show an arrow icon and carry a CMPBean built without the network list
     * argument.
     */
    private fun buildTcfItems(): List<FoldItem> {
        return listOf(
            FoldItem(
                title = getResString(R.string.brilano_debug_cmp_tcf_params_gdpr_applies),
                rightText = sdkManager.getGdprApplies().toString()
            ),
            FoldItem(
                title = getResString(R.string.brilano_debug_cmp_tcf_params_tcf_string, sdkManager.getTcString()),
                rightType = FoldItemType.LEFT_TITLE_RIGHT_ICON,
                rightData = FoldItemViewData(
                    imageSrcId = R.drawable.brilano_debug_arrow_right,
                    rightText = sdkManager.getTcString()
                ),
                bean = UmpData.CMPBean(true, 2)
            ),
            FoldItem(
                title = getResString(R.string.brilano_debug_cmp_tcf_params_tcf_addtlconsent),
                rightType = FoldItemType.LEFT_TITLE_RIGHT_ICON,
                rightData = FoldItemViewData(
                    imageSrcId = R.drawable.brilano_debug_arrow_right,
                    rightText = sdkManager.getAddtlConsent()
                ),
                bean = UmpData.CMPBean(true, 2)
            )
        )
    }

    private fun toVendorItem(info: UmpData.NetworkConsentInfo): FoldItem {
        val isMatchingVendor = info.consentState == UmpData.ConsentState.MISS
                && info.vendorProtocol != UmpData.VendorProtocol.NOT_SUPPORT
        // Missing vendors of a supported protocol are shown in red.
        val leftTextColor =
            if (isMatchingVendor) android.R.color.holo_red_light else android.R.color.black
        // Only the vendor's googleName and the left text colour vary from row to row; the rest of
        // the view data is fixed.
        return FoldItem(
            title = info.googleName,
            rightData = FoldItemViewData(
                leftTextColor = leftTextColor,
                imageVisibility = 8,
            )
        )
    }
}
