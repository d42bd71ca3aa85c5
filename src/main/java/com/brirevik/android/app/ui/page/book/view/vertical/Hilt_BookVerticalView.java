/*
 * Hilt injection base for the vertical book view, built on BaseBookVerticalView and created only
 * through its three-argument constructor. After the superclass constructor runs, and unless the
 * view is in edit mode, inject gets the subcomponent from a lazily created ViewComponentManager
 * and injects this object cast to BookVerticalView.
 */
package com.brirevik.android.app.ui.page.book.view.vertical;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.book.inject.BookVerticalViewSubcomponent;

public abstract class Hilt_BookVerticalView extends BaseBookVerticalView implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_BookVerticalView(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            inject();
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ViewComponentManager componentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    public ViewComponentManager createComponentManager() {
        // Passing false makes the manager build the view's component from the hosting activity
        // rather than from a fragment.
        return new ViewComponentManager(this, false);
    }

    public void inject() {
        // Guards against repeat injection; the flag flips before the subcomponent call.
        if (!injected) {
            injected = true;
            BookVerticalViewSubcomponent subcomponent = (BookVerticalViewSubcomponent) generatedComponent();
            subcomponent.injectBookVerticalView(
                    (BookVerticalView) UnsafeCasts.unsafeCast(this));
        }
    }
}
