/*
 * Lists three download states; getEntries() returns one list built once from values(), in
 * declaration order START, PAUSED, RESUMED.
 */
package com.brirevik.android.app.ui.page.audio.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadState {
    START,
    PAUSED,
    RESUMED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DownloadState> getEntries() {
        return $ENTRIES;
    }

}
