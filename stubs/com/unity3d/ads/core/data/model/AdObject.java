// Stand-in for the Unity Ads SDK, which the registry does not serve: loads fill with nothing.
package com.unity3d.ads.core.data.model;

public class AdObject {
    private final String placementId;

    public AdObject(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }
}
