/*
 * ConstraintLayout base that has its BookHeaderView fields filled by Hilt as soon as it is built.
 * Each of the four constructors forwards to the matching ConstraintLayout constructor. Outside the
 * layout editor it then calls inject(), which gets the view component through a
 * ViewComponentManager created on first use and hands this view to BookHeaderViewInjector.
 */
package com.brirevik.android.app.ui.page.book.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BookHeaderView extends ConstraintLayout implements GeneratedComponentManagerHolder {
  public ViewComponentManager managerInstance;

  /**
   * Set before injecting, so later inject() calls do nothing, even if the first call threw.
   */
  public boolean injected;

  public Hilt_BookHeaderView(Context context) {
    super(context);
    // isInEditMode() is true in the layout editor, so injection is skipped there. Subclass field
    // initializers run after this constructor returns, so an initializer on an injected field
    // would overwrite the injected value.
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
    if (managerInstance == null) {
      managerInstance = createComponentManager();
    }
    return managerInstance;
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((BookHeaderViewInjector) generatedComponent()).inject((BookHeaderView) UnsafeCasts.unsafeCast(this));
    }
  }

  public Hilt_BookHeaderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_BookHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  @TargetApi(21)
  public Hilt_BookHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (!isInEditMode()) {
      inject();
    }
  }
}
