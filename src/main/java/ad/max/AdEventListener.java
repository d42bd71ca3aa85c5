/*
 * Callback receiving an ad event's success flag, type, optional extra text and post time.
 */
package ad.max;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

public interface AdEventListener {
    void onAdEvent(boolean success, @NotNull String type, @Nullable String extra, long postTime);
}
