/*
 * Abstract AppCompatImageView base that injects its BookImageView subclass through a per-view
 * component. Each constructor calls inject unless the view is rendered in edit mode. inject gets
 * the component via componentManager, which creates the ViewComponentManager on first use and
 * keeps it in a field, then hands this view to BookImageInjector once.
 */
package com.brirevik.android.app.ui.page.book.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BookImageView extends AppCompatImageView implements GeneratedComponentManagerHolder {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_BookImageView(Context context) {
        super(context);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_BookImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            inject();
        }
    }

    public Hilt_BookImageView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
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
        // Lazy creation means createComponentManager runs at most once per instance unless the
        // field is reset.
        if (this.componentManager == null) {
            this.componentManager = createComponentManager();
        }
        return this.componentManager;
    }

    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    public void inject() {
        // Set before the injector call, so a later inject call, for example from a subclass, does
        // nothing and a throwing injector is not retried.
        if (!this.injected) {
            this.injected = true;
            ((BookImageInjector) generatedComponent()).inject((BookImageView) UnsafeCasts.unsafeCast(this));
        }
    }
}
