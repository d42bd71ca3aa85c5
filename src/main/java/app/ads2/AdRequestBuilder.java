/*
 * Builds AdMob ad requests whose request agent and network extras bundle come from the injected
 * config provider. buildRequestWithAdString starts from the same base builder and adds an ad
 * string, but falls back to a plain request when the string is empty.
 */
package app.ads2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdConfigProvider;

public class AdRequestBuilder {

    public AdConfigProvider configProvider;

    public AdRequestBuilder(AdConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    public AdRequest buildRequest() {
        return newRequestBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        // An empty ad string is treated as absent, so the request carries no ad string at all.
        if(adString.isEmpty()) {
            return buildRequest();
        }

        return newRequestBuilder()
                .setAdString(adString)
                .build();
    }

    /**
     * The provider is read on every call, so each request reflects the current config; callers can
     * chain more settings before build().
     */
    public AdRequest.Builder newRequestBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(configProvider.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, configProvider.getExtrasBundle());
    }
}
