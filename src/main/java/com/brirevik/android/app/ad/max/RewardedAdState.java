/*
 * Lists the five states a rewarded ad can report, and builds the Kotlin entries view of them once
 * so getEntries always returns the same object.
 */
package com.brirevik.android.app.ad.max;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RewardedAdState {
    COMPLETE,
    LOAD_FAILED,
    DISPLAY_FAILED,
    DISPLAYED,
    LOADED,
    ;

    private static final EnumEntries<RewardedAdState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RewardedAdState> getEntries() {
        return $ENTRIES;
    }
}
