package com.brirevik.android.app.ui.page.shorts.view;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.shorts.inject.ShortViewInjector;

import xf.d_2;
import xf.i_2;

public abstract class Hilt_ShortView extends BaserShortView implements d_2 {
  public ViewComponentManager componentManager;

  public boolean injected;

  /**
   * The only constructor; injection is skipped in edit mode because the layout preview has no
   * component to inject from.
   */
  public Hilt_ShortView(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final Object I0() {
    return t0().I0();
  }

  @Override
  public final ViewComponentManager t0() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    // Set first, so repeated calls never inject twice.
    if (!injected) {
      injected = true;
      ((ShortViewInjector) I0()).injectShortView((ShortView) i_2.a(this));
    }
  }
}
