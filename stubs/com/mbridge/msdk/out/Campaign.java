// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

public class Campaign {
    private String appName;
    private String appDesc;
    private String adCall;
    private String iconUrl;
    private String imageUrl;

    public String getAppName() { return appName; }
    public void setAppName(String v) { appName = v; }
    public String getAppDesc() { return appDesc; }
    public void setAppDesc(String v) { appDesc = v; }
    public String getAdCall() { return adCall; }
    public void setAdCall(String v) { adCall = v; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String v) { iconUrl = v; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String v) { imageUrl = v; }

    /**
     * Fails without fetching, even with a URL set, while Mintegral downloads the image and reports
     * it on success.
     */
    public void loadIconUrlAsyncWithBlock(OnImageLoadListener listener) {
        if (listener != null) listener.loadError("no image");
    }

    public void loadImageUrlAsyncWithBlock(OnImageLoadListener listener) {
        if (listener != null) listener.loadError("no image");
    }
}
