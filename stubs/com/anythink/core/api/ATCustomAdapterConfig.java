// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.core.api;

public class ATCustomAdapterConfig {
    private final long adCacheTime;

    private ATCustomAdapterConfig(long adCacheTime) {
        this.adCacheTime = adCacheTime;
    }

    public long getAdCacheTime() { return adCacheTime; }

    public static class Builder {
        private long adCacheTime;

        public Builder adCacheTime(long millis) {
            this.adCacheTime = millis;
            return this;
        }

        public ATCustomAdapterConfig build() {
            return new ATCustomAdapterConfig(adCacheTime);
        }
    }
}
