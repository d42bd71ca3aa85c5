package com.brirevik.android.app.ui.page.shorts.view.vertical;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.reader.chapter2.ShortVerticalViewComponent;

import xf.d_2;
import xf.i_2;

public abstract class Hilt_ShortVerticalView extends BaseShortVerticalView implements d_2 {
  public ViewComponentManager componentManager;

  public boolean injected;

  /**
   * The only constructor; inject() runs here unless in edit mode, so subclasses see injected
   * fields by the time their own constructor body runs.
   */
  public Hilt_ShortVerticalView(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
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
    // Set before injecting, so repeat calls do nothing.
    if (!injected) {
      injected = true;
      ((ShortVerticalViewComponent) I0()).injectShortVerticalView((ShortVerticalView) i_2.a(this));
    }
  }
}
