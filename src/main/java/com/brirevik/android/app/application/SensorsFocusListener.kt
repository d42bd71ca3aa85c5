/*
 * Handles Sensors Focus campaign callbacks: every campaign is allowed to start, and each click is
 * handled by its action. Open-link actions with a non-empty value go to DeepLinkUtil with the
 * application instance. Copy, close and customize actions are only logged under the SDKInitializer
 * tag. The start, end and failure callbacks take no action.
 */
package com.brirevik.android.app.application

import com.brirevik.android.app.common.util.DeepLinkUtil
import com.sensorsdata.sf.core.entity.SFCampaign
import com.sensorsdata.sf.ui.listener.SensorsFocusCampaignListener
import com.sensorsdata.sf.ui.view.SensorsFocusActionModel
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

class SensorsFocusListener : SensorsFocusCampaignListener {
    override fun campaignShouldStart(campaign: SFCampaign): Boolean {
        // Content of customized campaigns is parsed as JSON; malformed content is printed and does
        // not block the campaign.
        if (SFCampaign.Type.CUSTOMIZED == campaign.getType()) {
            // 解析自定义营销活动的 content
            try {
                val contentObject = JSONObject(campaign.getContent())

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (SFCampaign.Type.PRESET == campaign.getType()) {

        }
        // Returned for every campaign type, including when the content failed to parse.
        return true
    }

    /**
     * 营销活动展示成功
     *
     * @param campaign 营销活动
     */
    override fun onCampaignStart(campaign: SFCampaign) {

    }

    /**
     * 营销活动关闭成功
     *
     * @param campaign 营销活动
     */
    override fun onCampaignEnd(campaign: SFCampaign) {

    }

    /**
     * 营销活动展示失败
     *
     * @param campaign 营销活动
     */
    override fun onCampaignFailed(campaign: SFCampaign, errorCode: Int, errorMessage: String) {

    }

    /**
     * 营销活动点击事件
     *
     * @param campaign     营销活动
     */
    override fun onCampaignClick(campaign: SFCampaign) {
        val actionModel = campaign.action
        if (actionModel != null) {
            // A null action skips the click; an action matching no branch does nothing, since
            // there is no else branch.
            when (actionModel) {
                SensorsFocusActionModel.OPEN_LINK -> {
                    val deeplink = actionModel.value
                    Logger.log("SDKInitializer","url = $deeplink")
                    // A null or empty link is only logged and not opened.
                    if (!deeplink.isNullOrEmpty())
                        DeepLinkUtil.handleDeepLink(MyApp.getInstance(), deeplink, true)
                }

                SensorsFocusActionModel.COPY -> {
                    val value = actionModel.value
                    val extra = actionModel.extra
                    // The copy value and tip are only logged; nothing is placed on the clipboard
                    // here.
                    val copiedTip = extra.optString("copied_tip")
                    Logger.log("SDKInitializer","copyText = $value")
                    Logger.log("SDKInitializer","copyTip = $copiedTip")
                }

                SensorsFocusActionModel.CLOSE -> Logger.log("SDKInitializer","关闭弹窗")
                SensorsFocusActionModel.CUSTOMIZE -> Logger.log("SDKInitializer","customize" + actionModel.extra)
            }
        }
    }
}
