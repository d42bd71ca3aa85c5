/*
 * Base class for ShortHeaderView, a ConstraintLayout whose fields Hilt fills as soon as the view
 * is built. Each constructor calls the matching super constructor and then inject(), except in
 * edit mode. inject() lazily creates a ViewComponentManager through componentManager() and takes
 * the component from it. It casts that component to ShortHeaderViewInjector and passes this view,
 * cast to ShortHeaderView, for member injection. The injected flag limits this to one pass per
 * instance.
 */
package com.brirevik.android.app.ui.page.shorts.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.shorts.inject.ShortHeaderViewInjector;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortHeaderView extends ConstraintLayout implements GeneratedComponentManagerHolder {
  /**
   * Null until componentManager() is first called, then reused for the life of the view.
   */
  public ViewComponentManager componentManager;

  public boolean injected;

  public Hilt_ShortHeaderView(Context context) {
    super(context);
    // Edit mode means the layout preview, which has no app component to inject from, so it is
    // skipped there.
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortHeaderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  /**
   * Only callable from API 21, where the four-argument View constructor exists.
   */
  @TargetApi(21)
  public Hilt_ShortHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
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
    // The false argument tells ViewComponentManager the view has no fragment bindings.
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so later calls do nothing even if the first
      // injection threw.
      injected = true;
      ((ShortHeaderViewInjector) generatedComponent()).injectHeaderView((ShortHeaderView) UnsafeCasts.unsafeCast(this));
    }
  }
}
