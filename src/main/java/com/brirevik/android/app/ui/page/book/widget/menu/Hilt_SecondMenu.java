package com.brirevik.android.app.ui.page.book.widget.menu;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import xf.d_2;
import xf.i_2;

/**
 * Adds injection to BaseSecondMenu; the injected fields are set before any subclass constructor
 * body runs.
 */
public abstract class Hilt_SecondMenu extends BaseSecondMenu implements d_2 {
  public ViewComponentManager componentManager;

  public boolean injected = false;

  public Hilt_SecondMenu(Context context, @Nullable("") AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Layout-editor previews skip injection, so the injected fields stay unset there.
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final Object I0() {
    return t0().I0();
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager t0() {
    // Created lazily on first use and then kept; there is no lock, unlike the fragment's manager.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  public void inject() {
    // The flag keeps injection to one pass even if inject() is called again.
    if (!injected) {
      injected = true;
      ((SecondMenuSubcomponent) I0()).injectSecondMenu(i_2.a(this));
    }
  }
}
