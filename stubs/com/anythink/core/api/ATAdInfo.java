// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

import java.util.Collections;
import java.util.Map;

public class ATAdInfo {
    protected String placementId = "";
    protected String networkName = "";
    protected String networkPlacementId = "";
    protected String adsourceId = "";
    protected String showId = "";
    protected String currency = "USD";
    protected String adFormat = "";
    protected double publisherRevenue;
    protected double ecpm;
    protected int networkFirmId = ATAdConst.NETWORK_FIRM_ID.CUSTOM;
    protected boolean bid;

    public ATAdInfo() {
    }

    public ATAdInfo(String placementId, String networkName, String networkPlacementId) {
        this.placementId = placementId;
        this.networkName = networkName;
        this.networkPlacementId = networkPlacementId;
    }

    public String getPlacementId() { return placementId; }
    public String getNetworkName() { return networkName; }
    public String getNetworkPlacementId() { return networkPlacementId; }
    public String getAdsourceId() { return adsourceId; }
    public String getShowId() { return showId; }
    public String getCurrency() { return currency; }
    public String getTopOnAdFormat() { return adFormat; }
    public String getAdFormat() { return adFormat; }
    public Double getPublisherRevenue() { return publisherRevenue; }
    public double getEcpm() { return ecpm; }
    public int getNetworkFirmId() { return networkFirmId; }
    public boolean isBid() { return bid; }
    /**
     * These fixed values, and the fields never set past the constructor (zero revenue and eCPM),
     * stand where TopOn fills each from the ad that was shown.
     */
    public int getAdsourceIndex() { return 0; }
    public String getEcpmPrecision() { return "estimated"; }
    public String getScenarioId() { return ""; }
    public String getSubChannel() { return ""; }
    public String getCountry() { return ""; }
    public Map<String, Object> getLocalExtra() { return Collections.emptyMap(); }
    public Map<String, Object> getExtInfoMap() { return Collections.emptyMap(); }

    @Override
    public String toString() {
        return "{placementId=" + placementId + ", networkName=" + networkName + ", networkPlacementId=" + networkPlacementId
                + ", adsourceId=" + adsourceId + ", publisherRevenue=" + publisherRevenue + "}";
    }
}
