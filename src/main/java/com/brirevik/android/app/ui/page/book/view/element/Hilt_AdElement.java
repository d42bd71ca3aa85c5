package com.brirevik.android.app.ui.page.book.view.element;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import element.AdElementInjector;

import xf.d_2;
import xf.i_2;

/**
 * Base for AdElement. Its constructor injects fields after BaseElement is built, skipping editor
 * preview.
 */
public abstract class Hilt_AdElement extends BaseElement implements d_2 {
  public ViewComponentManager managerInstance;

  public boolean injected;

  public Hilt_AdElement(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final ViewComponentManager t0() {
    if (managerInstance == null) {
      managerInstance = createComponentManager();
    }
    return managerInstance;
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    // The flag is set first, so repeated or failed calls never inject again.
    if (!injected) {
      injected = true;
      ((AdElementInjector) I0()).inject((AdElement) i_2.a(this));
    }
  }

  @Override
  public final Object I0() {
    return t0().I0();
  }
}
