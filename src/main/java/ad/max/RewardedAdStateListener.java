package ad.max;

import com.applovin.mediation.MaxAd;
import com.brirevik.android.app.ad.max.RewardedAdState;

import org.jetbrains.annotations.NotNull;

import annotations.Nullable2;

public interface RewardedAdStateListener {
    /**
     * ad may be null even when a state change is reported.
     */
    void onRewardedAdStateChanged(@NotNull RewardedAdState state, @Nullable2 MaxAd ad);
}
