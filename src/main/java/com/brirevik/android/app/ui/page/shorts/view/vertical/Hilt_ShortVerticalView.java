/*
 * Extends BaseShortVerticalView so ShortVerticalView gets Hilt field injection once its base is
 * built. The single constructor runs the base constructor, then inject() unless in edit mode.
 * inject() gets the component from a lazily created ViewComponentManager, casts it to
 * ShortVerticalViewComponent and injects this view as a ShortVerticalView. The injected flag
 * ensures this runs once per instance.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;


import app.reader.chapter2.ShortVerticalViewComponent;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortVerticalView extends BaseShortVerticalView implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  public boolean injected;

  /**
   * Subclasses must pass all three arguments; attrs may be null.
   */
  public Hilt_ShortVerticalView(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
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
    // Created on first use and reused afterwards.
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
      // Set before injecting so later calls skip injection.
      injected = true;
      ((ShortVerticalViewComponent) generatedComponent()).injectShortVerticalView((ShortVerticalView) UnsafeCasts.unsafeCast(this));
    }
  }
}
