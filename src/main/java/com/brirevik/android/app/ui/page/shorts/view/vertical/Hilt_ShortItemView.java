/*
 * Base View for ShortItemView that has Hilt inject its fields during construction. Each
 * constructor calls the matching View constructor and then inject(), unless in edit mode. inject()
 * fetches the component through componentManager(), which builds a ViewComponentManager once and
 * keeps it. It casts that component to ShortItemViewComponent and calls injectShortItemView with
 * this instance. The injected flag makes injection happen at most once.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.reader.chapter2.ShortItemViewComponent;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortItemView extends View implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  /**
   * True after the first inject() call; later calls do nothing.
   */
  public boolean injected;

  public Hilt_ShortItemView(Context context) {
    super(context);
    // In edit mode the layout preview has no app component, so injection is left out.
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  /**
   * Restricted to API 21, where View gained its four-argument constructor.
   */
  @TargetApi(21)
  public Hilt_ShortItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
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
    // Built on the first request and kept for later ones.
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
      // Set ahead of the injector so a repeat call is a no-op, even if the first one threw.
      injected = true;
      ((ShortItemViewComponent) generatedComponent()).injectShortItemView((ShortItemView) UnsafeCasts.unsafeCast(this));
    }
  }
}
