/*
 * Injects a view's dependencies through Hilt while it is being built, for all four View
 * constructor forms. Each constructor lets View set itself up first. Then, outside edit mode, it
 * calls inject, which gets the subcomponent from a ViewComponentManager created on first use and
 * passes this object, cast to BookItemView, to the subcomponent's injection method.
 */
package com.brirevik.android.app.ui.page.book.view.vertical;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import app.book.inject.BookItemViewSubcomponent;

public abstract class Hilt_BookItemView extends View implements GeneratedComponentManagerHolder {
    /**
     * Stays null until componentManager() first runs, which happens inside the first inject call
     * during construction.
     */
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_BookItemView(Context context) {
        super(context);
        // Layout previews run in edit mode, where there is no Hilt component to inject from, so
        // injection is skipped and injected fields stay unset.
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
        return new ViewComponentManager(this, false);
    }

    public void inject() {
        // The flag is set before the subcomponent call, so any later call to inject returns
        // without injecting a second time.
        if (!injected) {
            injected = true;
            BookItemViewSubcomponent subcomponent = (BookItemViewSubcomponent) generatedComponent();
            subcomponent.injectBookItemView(
                    (BookItemView) UnsafeCasts.unsafeCast(this));
        }
    }

    public Hilt_BookItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_BookItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            inject();
        }
    }

    @TargetApi(21)
    public Hilt_BookItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            inject();
        }
    }
}
