// Stand-in for the SensorsFocus SDK (com.sensorsdata.sf), not in the registry: campaign types only, no campaign is ever pushed.
package com.sensorsdata.sf.ui.listener;

import com.sensorsdata.sf.core.entity.SFCampaign;

public interface SensorsFocusCampaignListener {
    boolean campaignShouldStart(SFCampaign campaign);

    void onCampaignStart(SFCampaign campaign);

    void onCampaignClick(SFCampaign campaign);

    void onCampaignEnd(SFCampaign campaign);

    void onCampaignFailed(SFCampaign campaign, int errorCode, String errorMessage);
}
