/*
 * FrameLayout base that has Hilt fill its UiLayer fields as soon as any of its four constructors
 * finishes, except in the layout editor. inject() reaches the view component through
 * componentManager(), which builds a ViewComponentManager once and reuses it. It casts the
 * component to UiLayerInjector and hands it this view as a UiLayer, and the injected flag keeps
 * repeat calls from doing anything.
 */
package com.brirevik.android.app.ui.page.book.view.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import calnotro.UiLayerInjector;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_UiLayer extends FrameLayout implements GeneratedComponentManagerHolder {
  public ViewComponentManager managerInstance;

  public boolean injected;

  public Hilt_UiLayer(Context context) {
    super(context);
    // isInEditMode() is true in the layout editor, so injection is skipped there and injected
    // fields stay unset.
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
      ((UiLayerInjector) generatedComponent()).inject((UiLayer) UnsafeCasts.unsafeCast(this));
    }
  }

  public Hilt_UiLayer(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_UiLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  /**
   * Limited to API 21 and up because the four-argument FrameLayout constructor appears only at
   * that level.
   */
  @TargetApi(21)
  public Hilt_UiLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (!isInEditMode()) {
      inject();
    }
  }
}
