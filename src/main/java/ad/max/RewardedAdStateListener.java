/*
 * Callback receiving a rewarded ad state change and the related ad, which may be null.
 */
package ad.max;

import org.jetbrains.annotations.Nullable;
import com.applovin.mediation.MaxAd;
import com.brirevik.android.app.ad.max.RewardedAdState;

import org.jetbrains.annotations.NotNull;

public interface RewardedAdStateListener {
    void onRewardedAdStateChanged(@NotNull RewardedAdState state, @Nullable MaxAd ad);
}
