// Stand-in for the Mintegral (MBridge) ad SDK, which the registry does not serve: loads fill with nothing.
package com.mbridge.msdk.out;

public abstract class RewardVideoWithCodeListener {
    public void onLoadSuccess(MBridgeIds ids) {}
    public void onVideoLoadSuccess(MBridgeIds ids) {}
    public void onVideoLoadFail(MBridgeIds ids, String message) {}
    public void onVideoLoadFailWithCode(MBridgeIds ids, int code, String message) { onVideoLoadFail(ids, message); }
    public void onAdShow(MBridgeIds ids) {}
    public void onShowFail(MBridgeIds ids, String message) {}
    public void onShowFailWithCode(MBridgeIds ids, int code, String message) { onShowFail(ids, message); }
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {}
    public void onVideoAdClicked(MBridgeIds ids) {}
    public void onVideoComplete(MBridgeIds ids) {}
    public void onEndcardShow(MBridgeIds ids) {}
}
