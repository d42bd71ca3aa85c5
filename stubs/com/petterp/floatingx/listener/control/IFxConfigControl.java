// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.listener.control;

public interface IFxConfigControl {
    /** Marks the float as dimmed; callers set its look. */
    void setDimmed(boolean dimmed);

    boolean isDimmed();

    void setEdgeAdsorbDirection(com.petterp.floatingx.assist.FxAdsorbDirection direction);
}
