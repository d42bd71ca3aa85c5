// Stand-in for the Google Mobile Ads SDK (the registry lacks its API part): ads load, show nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    protected final Map<Class<?>, Bundle> networkExtras;
    protected final String requestAgent;
    protected final String adString;

    protected AdRequest(Builder builder) {
        this.networkExtras = builder.networkExtras;
        this.requestAgent = builder.requestAgent;
        this.adString = builder.adString;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) { return networkExtras.get(adapterClass); }

    public static class Builder {
        final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        String requestAgent;
        String adString;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        /** A bid response to render instead of a waterfall request. */
        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        /**
         * This stub drops the content URL and keywords, while the real builder keeps both on the
         * request.
         */
        public Builder setContentUrl(String url) { return this; }

        public Builder addKeyword(String keyword) { return this; }

        public AdRequest build() { return new AdRequest(this); }
    }
}
