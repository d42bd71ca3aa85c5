/*
 * Holds one nullable RectF that callers read and replace through a plain getter and setter; null
 * means no bounds are set.
 */
package app.ads;

import org.jetbrains.annotations.Nullable;
import android.graphics.RectF;

public final class BoundsHolder {
    @Nullable
    public RectF bounds;

    @Nullable
    public final RectF getBounds() {
        return this.bounds;
    }

    public final void setBounds(@Nullable RectF value) {
        this.bounds = value;
    }
}
