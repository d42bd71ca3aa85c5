// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

public class ATDebuggerConfig {
    private final String placementId;
    private final int networkFirmId;
    private final int adType;

    public ATDebuggerConfig() {
        this(null, 0, 0);
    }

    private ATDebuggerConfig(String placementId, int networkFirmId, int adType) {
        this.placementId = placementId;
        this.networkFirmId = networkFirmId;
        this.adType = adType;
    }

    public String getPlacementId() { return placementId; }
    public int getNetworkFirmId() { return networkFirmId; }
    public int getAdType() { return adType; }

    public static class Builder {
        private final String placementId;
        private int networkFirmId;
        private int adType;

        public Builder(String placementId) { this.placementId = placementId; }
        public Builder(int networkFirmId) { this.placementId = null; this.networkFirmId = networkFirmId; }

        public Builder setNativeType(int type) { adType = type; return this; }
        public Builder setRewardedVideoType(int type) { adType = type; return this; }
        public Builder setInterstitial(int type) { adType = type; return this; }
        public Builder setInterstitialType(int type) { adType = type; return this; }
        public Builder setBannerType(int type) { adType = type; return this; }
        public Builder setSplashType(int type) { adType = type; return this; }

        public ATDebuggerConfig build() { return new ATDebuggerConfig(placementId, networkFirmId, adType); }
    }
}
