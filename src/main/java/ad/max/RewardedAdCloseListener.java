package ad.max;

import android.app.Activity;

import com.brirevik.android.app.ad.max.RewardedAdCloseView;

import org.jetbrains.annotations.NotNull;

import annotations.Nullable2;

public interface RewardedAdCloseListener {
    /**
     * activity may be null; closeView is marked non-null.
     */
    void onRewardedAdClose(@Nullable2 Activity activity, @NotNull RewardedAdCloseView closeView);
}
