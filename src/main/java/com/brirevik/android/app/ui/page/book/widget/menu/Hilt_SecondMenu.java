/*
 * Base view that injects a SecondMenu's dependencies during construction. inject builds the view
 * component manager on first use, casts the component it returns to SecondMenuSubcomponent and
 * injects this instance. The injected flag keeps later inject calls from running a second time.
 */
package com.brirevik.android.app.ui.page.book.widget.menu;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;


import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SecondMenu extends BaseSecondMenu implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  public boolean injected = false;

  public Hilt_SecondMenu(Context context, @Nullable("") AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // In the layout editor preview injection is skipped and the injected fields stay null.
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ViewComponentManager createComponentManager() {
    // Passing false requests a component that carries no fragment bindings.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((SecondMenuSubcomponent) generatedComponent()).injectSecondMenu(UnsafeCasts.unsafeCast(this));
    }
  }
}
