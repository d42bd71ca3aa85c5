// Stand-in for FloatingX (com.petterp.floatingx, not in the registry): a view floated over the activity or a given layout.
package com.petterp.floatingx.listener.control;

import android.view.View;

public interface IFxControl {
    void show();

    void hide();

    void cancel();

    boolean isShow();

    View getView();

    float getX();

    float getY();

    IFxConfigControl configControl();
}
