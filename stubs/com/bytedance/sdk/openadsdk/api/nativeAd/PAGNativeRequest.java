// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
    private String adString;

    public void setAdString(String adString) { this.adString = adString; }
    public String getAdString() { return adString; }
}
