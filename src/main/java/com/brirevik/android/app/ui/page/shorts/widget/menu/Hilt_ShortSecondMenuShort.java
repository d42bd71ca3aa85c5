/*
 * Base view for ShortSecondMenuShort that injects itself from a Hilt view component while being
 * constructed, except in the layout editor. generatedComponent creates the component manager the
 * first time it is needed, with no locking, and inject uses the injected flag so the component is
 * asked only once per view.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;


import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortSecondMenuShort extends ShortBaseSecondMenu implements GeneratedComponentManagerHolder {

  public ViewComponentManager componentManager;

  public boolean injected;

  public Hilt_ShortSecondMenuShort(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // In edit mode no component is built and the injected fields remain null.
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
    if (!injected) {
      injected = true;
      ((ShortSecondMenuShortInjector) generatedComponent()).inject(UnsafeCasts.<ShortSecondMenuShort>unsafeCast(this));
    }
  }
}
