/*
 * Holds one mutable int index that reads -1 until a setter call changes it.
 */
package app.ads;

public final class IndexHolder {
    public int index = -1;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
