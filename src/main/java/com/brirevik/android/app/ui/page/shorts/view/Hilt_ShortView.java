/*
 * Adds Hilt member injection on top of BaserShortView for ShortView. Its one constructor builds
 * the base view, then calls inject() unless in edit mode. inject() gets the component from a
 * lazily created ViewComponentManager, casts it to ShortViewInjector and injects this view as a
 * ShortView, at most once per instance.
 */
package com.brirevik.android.app.ui.page.shorts.view;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.shorts.inject.ShortViewInjector;


import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortView extends BaserShortView implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  public boolean injected;

  /**
   * Only the three-argument form exists, so subclasses must pass attrs and defStyleAttr; attrs may
   * be null.
   */
  public Hilt_ShortView(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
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
    // Built on first use and kept afterwards.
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
      // Marked before injecting so a repeated call is a no-op.
      injected = true;
      ((ShortViewInjector) generatedComponent()).injectShortView((ShortView) UnsafeCasts.unsafeCast(this));
    }
  }
}
