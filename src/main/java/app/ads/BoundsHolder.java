package app.ads;

import android.graphics.RectF;

import tk.k_2;

public final class BoundsHolder {
    /**
     * Null until setBounds is called; the getter returns the stored object itself.
     */
    @k_2
    public RectF bounds;

    @k_2
    public final RectF getBounds() {
        return this.bounds;
    }

    public final void setBounds(@k_2 RectF value) {
        this.bounds = value;
    }
}
