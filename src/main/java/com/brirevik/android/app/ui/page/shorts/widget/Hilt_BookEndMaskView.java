/*
 * Base class for BookEndMaskView that runs Hilt field injection from every constructor. Outside
 * edit mode, each constructor calls inject. That call gets the view's component from a
 * ViewComponentManager created on first use, casts the component to BookEndMaskViewInjector, and
 * injects this view.
 */
package com.brirevik.android.app.ui.page.shorts.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BookEndMaskView extends ConstraintLayout implements GeneratedComponentManagerHolder {
  /**
   * Guards inject so one instance is injected at most once, even if inject is called again after
   * construction.
   */
  public boolean injected = false;

  public ViewComponentManager componentManager;

  public Hilt_BookEndMaskView(Context context) {
    super(context);
    // Skipped when isInEditMode is true, as in layout previews, so injected fields stay null
    // there.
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
    // Created on first use and then reused, so every generatedComponent call sees the same
    // manager.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // The cast succeeds only if the component exposes the BookEndMaskViewInjector entry point.
      // The next cast assumes this object really is a BookEndMaskView.
      BookEndMaskViewInjector injector = (BookEndMaskViewInjector) generatedComponent();
      BookEndMaskView bookEndMaskView = UnsafeCasts.unsafeCast(this);
      injector.inject(bookEndMaskView);
    }
  }

  public Hilt_BookEndMaskView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_BookEndMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  @TargetApi(21)
  public Hilt_BookEndMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (!isInEditMode()) {
      inject();
    }
  }
}
