/*
 * Mutable set of floating-view options with plain accessors; nothing here checks or applies the
 * values, so any reader sees whatever was last set.
 */
package app.ads;

public final class FloatingConfig {
    public boolean saveDirectionEnabled = true;
    /**
     * Starts at 1, and the setter accepts any int with no range check.
     */
    public int direction = 1;
    public boolean halfHideEnabled = true;
    /**
     * Unlike the other two flags, this one starts false, the Java default for a boolean field.
     */
    public boolean animationEnabled;

    public final boolean getSaveDirectionEnabled() {
        return this.saveDirectionEnabled;
    }

    public final void setSaveDirectionEnabled(boolean value) {
        this.saveDirectionEnabled = value;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final void setDirection(int value) {
        this.direction = value;
    }

    public final boolean getHalfHideEnabled() {
        return this.halfHideEnabled;
    }

    public final void setHalfHideEnabled(boolean value) {
        this.halfHideEnabled = value;
    }

    public final boolean getAnimationEnabled() {
        return this.animationEnabled;
    }

    public final void setAnimationEnabled(boolean value) {
        this.animationEnabled = value;
    }
}
