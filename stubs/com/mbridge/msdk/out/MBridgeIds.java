// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public String getPlacementId() { return placementId; }
    public String getUnitId() { return unitId; }
    public String getBidToken() { return ""; }
}
