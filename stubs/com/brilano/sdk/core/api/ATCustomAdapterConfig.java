// Stand-in for the TopOn (AnyThink) ad SDK API, here named com.brilano.sdk: no ad network runs.
package com.brilano.sdk.core.api;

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
