/*
 * Callback invoked with a possibly null activity and a non-null close view when a rewarded ad
 * closes.
 */
package ad.max;

import org.jetbrains.annotations.Nullable;
import android.app.Activity;

import com.brirevik.android.app.ad.max.RewardedAdCloseView;

import org.jetbrains.annotations.NotNull;

public interface RewardedAdCloseListener {
    void onRewardedAdClose(@Nullable Activity activity, @NotNull RewardedAdCloseView closeView);
}
