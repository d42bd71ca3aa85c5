// Stand-in for the InMobi ads SDK, which the registry does not serve: loads fill with nothing.
package com.inmobi.ads;

import org.json.JSONObject;

public class AdMetaInfo {
    private final String creativeID;
    private final double bid;

    public AdMetaInfo(String creativeID, double bid) {
        this.creativeID = creativeID;
        this.bid = bid;
    }

    public String getCreativeID() { return creativeID; }
    public double getBid() { return bid; }
    public JSONObject getBidInfo() { return new JSONObject(); }
}
