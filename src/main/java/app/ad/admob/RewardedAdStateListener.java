/*
 * Callback for rewarded-ad state changes: implementers get the new non-null state plus the related
 * rewarded ad, which may be null.
 */
package app.ad.admob;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.brirevik.android.app.ad.max.RewardedAdState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RewardedAdStateListener {
    /**
     * 当激励广告状态变化时
     *
     * @param newState 激励广告新的状态枚举
     * @param ad       广告实体
     */
    void onRewardedAdStateChanged(@NotNull RewardedAdState newState, @Nullable RewardedAd ad);
}
