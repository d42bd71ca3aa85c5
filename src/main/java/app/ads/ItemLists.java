/*
 * Carries two independent nullable lists of ReadPage through plain getters and setters.
 */
package app.ads;

import org.jetbrains.annotations.Nullable;
import java.util.List;

import app.page.read.ReadPage;

public final class ItemLists {
    /**
     * Null until set, so callers must check before iterating.
     */
    @Nullable
    public List<ReadPage> primaryItems;
    @Nullable
    public List<ReadPage> secondaryItems;

    @Nullable
    public final List<ReadPage> getPrimaryItems() {
        return this.primaryItems;
    }

    /**
     * Stores the given reference as is, so later changes to that list show through
     * getPrimaryItems.
     */
    public final void setPrimaryItems(@Nullable List<ReadPage> value) {
        this.primaryItems = value;
    }

    @Nullable
    public final List<ReadPage> getSecondaryItems() {
        return this.secondaryItems;
    }

    public final void setSecondaryItems(@Nullable List<ReadPage> value) {
        this.secondaryItems = value;
    }
}
