/*
 * Abstract FrameLayout base that injects DrawLineView at construction time. Each constructor
 * initializes FrameLayout, then runs inject outside edit mode. inject gets the component from
 * componentManager, which builds the ViewComponentManager once through createComponentManager,
 * casts it to DrawLineInjector and passes the view to its accept method.
 */
package com.brirevik.android.app.ui.page.book.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DrawLineView extends FrameLayout implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_DrawLineView(Context context) {
        super(context);
        // Only outside edit mode, so layout previews skip the component lookup.
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_DrawLineView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_DrawLineView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (!isInEditMode()) {
            inject();
        }
    }

    @TargetApi(21)
    public Hilt_DrawLineView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            inject();
        }
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the manager, so the first call here also triggers its creation if inject
        // has not already done so.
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
        // The guard lets subclasses call inject again without a second accept.
        if (!this.injected) {
            this.injected = true;
            ((DrawLineInjector) generatedComponent()).accept((DrawLineView) UnsafeCasts.unsafeCast(this));
        }
    }
}
