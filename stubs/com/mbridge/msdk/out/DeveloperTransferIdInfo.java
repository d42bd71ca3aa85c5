// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

public class DeveloperTransferIdInfo {
    private String gaid;

    public void setGaid(String gaid) { this.gaid = gaid; }
    public String getGaid() { return gaid; }
}
