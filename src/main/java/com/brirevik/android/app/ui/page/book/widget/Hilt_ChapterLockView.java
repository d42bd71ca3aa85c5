/*
 * Abstract ConstraintLayout base that injects its ChapterLockView subclass from a view component.
 * All four constructors pass their arguments to ConstraintLayout and then call inject unless
 * isInEditMode reports a design-time preview. inject asks componentManager for the component,
 * casts it to ChapterLockInjector and passes this view to it, guarded by the injected flag so it
 * takes effect once per instance.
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

public abstract class Hilt_ChapterLockView extends ConstraintLayout implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_ChapterLockView(Context context) {
        super(context);
        // Skipping injection in edit mode lets layout previews render without performing it.
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_ChapterLockView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_ChapterLockView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()) {
            inject();
        }
    }

    /**
     * The four-argument superclass constructor taking defStyleRes exists from API level 21, which
     * the annotation records.
     */
    @TargetApi(21)
    public Hilt_ChapterLockView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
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
        if (this.componentManager == null) {
            this.componentManager = createComponentManager();
        }
        return this.componentManager;
    }

    /**
     * Overridable factory; componentManager calls it only while its field is still null.
     */
    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ChapterLockInjector) generatedComponent()).inject((ChapterLockView) UnsafeCasts.unsafeCast(this));
        }
    }
}
