// Stand-in for the Pangle ads SDK, which the registry does not serve: loads fill with nothing.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    private final PAGBannerSize size;
    private String adString;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }

    public PAGBannerSize getAdSize() { return size; }
    public void setAdString(String adString) { this.adString = adString; }
    public String getAdString() { return adString; }
}
