/*
 * Abstract ConstraintLayout base for ChapterUnlockNewView that performs field injection when the
 * view is constructed. Whichever constructor runs, the superclass is initialized first and inject
 * follows, skipped in edit mode. The component comes from a ViewComponentManager built lazily by
 * componentManager through createComponentManager and then reused, and inject hands this view to
 * ChapterUnlockNewInjector.
 */
package com.brirevik.android.app.ui.page.book.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ChapterUnlockNewView extends ConstraintLayout implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_ChapterUnlockNewView(Context context) {
        super(context);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_ChapterUnlockNewView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_ChapterUnlockNewView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()) {
            inject();
        }
    }

    /**
     * Needs API 21, where the View constructor taking defStyleRes was added.
     */
    @TargetApi(21)
    public Hilt_ChapterUnlockNewView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            inject();
        }
    }

    @Override
    public final Object generatedComponent() {
        // Final, so subclasses cannot swap the component; they can only change how the manager is
        // made by overriding createComponentManager.
        return componentManager().generatedComponent();
    }

    @Override
    public final ViewComponentManager componentManager() {
        if (this.componentManager == null) {
            this.componentManager = createComponentManager();
        }
        return this.componentManager;
    }

    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    public void inject() {
        // The flag makes repeated calls no-ops once the first has begun.
        if (!this.injected) {
            this.injected = true;
            ((ChapterUnlockNewInjector) generatedComponent()).inject((ChapterUnlockNewView) UnsafeCasts.unsafeCast(this));
        }
    }
}
