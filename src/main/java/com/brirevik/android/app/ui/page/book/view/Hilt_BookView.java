/*
 * BaserBookView base that fills its BookView fields through Hilt from its only constructor, unless
 * running in the layout editor. inject() fetches the view component from a ViewComponentManager
 * that is created on first use and kept in managerInstance. It then casts that component to
 * BookViewInjector, and the injected flag turns repeat calls into no-ops.
 */
package com.brirevik.android.app.ui.page.book.view;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;


import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BookView extends BaserBookView implements GeneratedComponentManagerHolder {
  public ViewComponentManager managerInstance;

  public boolean injected;

  /**
   * Only this three-argument constructor exists, so every subclass must supply a defStyleAttr.
   */
  public Hilt_BookView(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (managerInstance == null) {
      managerInstance = createComponentManager();
    }
    return managerInstance;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((BookViewInjector) generatedComponent()).inject((BookView) UnsafeCasts.unsafeCast(this));
    }
  }
}
