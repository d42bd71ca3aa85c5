/*
 * Looks up the top ad information that the AnyThink SDK's status check reports for a reward video,
 * banner or native ad object. It returns null for null input, for any other object type, or when
 * the status check gives no status.
 */
package com.brirevik.android.app.common.util;

import androidx.annotation.Keep;
import org.jetbrains.annotations.Nullable;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import org.jetbrains.annotations.NotNull;

public final class AdInfoHelper {
    @NotNull
    public static final AdInfoHelper INSTANCE;

    @Keep
    @Nullable
    public static final ATAdInfo findAdInfo(@Nullable Object ad) {
        if (ad == null) {
            return null;
        } else {
            ATAdInfo ret;

            ATAdStatusInfo adStatusInfo;
            //获取当前广告商的信息
            if (ad instanceof ATRewardVideoAd) {
                adStatusInfo = ((ATRewardVideoAd) ad).checkAdStatus();
                ret = adStatusInfo != null ? ((ATAdStatusInfo) adStatusInfo).getATTopAdInfo() : null;
            } else if (ad instanceof ATBannerView) {
                adStatusInfo = ((ATBannerView) ad).checkAdStatus();
                ret = adStatusInfo != null ? ((ATAdStatusInfo) adStatusInfo).getATTopAdInfo() : null;
            } else if (ad instanceof ATNative) {
                adStatusInfo = ((ATNative) ad).checkAdStatus();
                ret = adStatusInfo != null ? ((ATAdStatusInfo) adStatusInfo).getATTopAdInfo() : null;
            } else {
                ret = null;
            }

            return ret;
        }
    }

    static {
        // Creates the single instance eagerly when the class loads; findAdInfo is static and does
        // not go through it.
        AdInfoHelper helper = new AdInfoHelper();
        INSTANCE = helper;
    }
}
