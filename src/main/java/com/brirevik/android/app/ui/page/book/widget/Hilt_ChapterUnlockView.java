/*
 * Abstract LinearLayout base that supplies dependencies to ChapterUnlockView as soon as it is
 * built. Each of the four constructors lets LinearLayout finish its own setup and then calls
 * inject, except when isInEditMode is true. inject obtains the component from the lazily created
 * ViewComponentManager, which componentManager keeps in a field for later calls, and passes the
 * view, cast to ChapterUnlockView, to ChapterUnlockInjector.
 */
package com.brirevik.android.app.ui.page.book.widget;

import android.widget.LinearLayout;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ChapterUnlockView extends LinearLayout implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_ChapterUnlockView(Context context) {
        super(context);
        // Injection happens after super returns, so work done in LinearLayout's own constructor
        // cannot see injected fields.
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_ChapterUnlockView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_ChapterUnlockView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()) {
            inject();
        }
    }

    @TargetApi(21)
    public Hilt_ChapterUnlockView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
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
        // The first call creates and stores the manager; later calls return the stored instance,
        // so generatedComponent goes through that one manager.
        if (this.componentManager == null) {
            this.componentManager = createComponentManager();
        }
        return this.componentManager;
    }

    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    public void inject() {
        // The cast of generatedComponent() below throws ClassCastException if the component does not implement
        // ChapterUnlockInjector.
        if (!this.injected) {
            // Setting the flag before the call means a failed injection is not attempted again on
            // a second call.
            this.injected = true;
            ((ChapterUnlockInjector) generatedComponent()).inject((ChapterUnlockView) UnsafeCasts.unsafeCast(this));
        }
    }
}
