/*
 * Enumerates two ad platforms, each carrying the lowercase string that getValue returns.
 */
package com.brirevik.android.app.component.behavior.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AdPlatform {
    TOPON("topon"),
    ADMOB("admob");

    /**
     * Built once at class load, so getEntries returns the same Kotlin list on every call instead
     * of a fresh values() array.
     */
    private static final EnumEntries<AdPlatform> ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    AdPlatform(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<AdPlatform> getEntries() {
        return ENTRIES;
    }

}
