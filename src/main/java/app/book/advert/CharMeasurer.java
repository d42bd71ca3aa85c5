/*
 * Injectable singleton holding a mutable width and height pair. Both start at 0 until set, and the
 * public fields can also be written directly, bypassing the setters.
 */
package app.book.advert;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class CharMeasurer {
    public float width;
    public float height;

    @Inject
    public CharMeasurer() {
    }

    public final float getHeight() {
        return this.height;
    }

    public final float getWidth() {
        return this.width;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setWidth(float width) {
        this.width = width;
    }
}
