// Stand-in for the Pangle ads SDK, which the registry does not serve: a native ad's creative texts.
package com.bytedance.sdk.openadsdk.api.nativeAd;

/** The stand-in's ads carry no assets, so there is no title or description. */
public class PAGNativeAdData {
    public String getTitle() { return null; }

    public String getDescription() { return null; }
}
