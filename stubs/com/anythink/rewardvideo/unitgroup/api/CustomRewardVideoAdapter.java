// Stand-in for the TopOn (AnyThink) ad SDK API: no ad network runs.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;
    protected String mUserId;
    protected String mUserData;
    /** How the ad was dismissed, as networks report it (the SDK's own field). */
    protected int mDismissType;

    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }

    public abstract void show(Activity activity);
}
