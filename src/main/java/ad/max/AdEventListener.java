package ad.max;

import org.jetbrains.annotations.NotNull;

import annotations.Nullable2;

public interface AdEventListener {
    /**
     * type is marked non-null; extra may be null and must be checked.
     */
    void onAdEvent(boolean success, @NotNull String type, @Nullable2 String extra, long postTime);
}
