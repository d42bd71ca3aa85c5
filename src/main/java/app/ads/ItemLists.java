package app.ads;

import java.util.List;

import app.page.read.ReadPage;

import tk.k_2;

/**
 * Holds two independent page lists. Both start null, and the getters hand out the stored lists, so
 * callers share them.
 */
public final class ItemLists {
    @k_2
    public List<ReadPage> primaryItems;
    @k_2
    public List<ReadPage> secondaryItems;

    @k_2
    public final List<ReadPage> getPrimaryItems() {
        return this.primaryItems;
    }

    public final void setPrimaryItems(@k_2 List<ReadPage> value) {
        this.primaryItems = value;
    }

    @k_2
    public final List<ReadPage> getSecondaryItems() {
        return this.secondaryItems;
    }

    public final void setSecondaryItems(@k_2 List<ReadPage> value) {
        this.secondaryItems = value;
    }
}
