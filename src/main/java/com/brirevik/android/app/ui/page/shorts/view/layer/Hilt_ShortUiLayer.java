/*
 * Wraps FrameLayout so ShortUiLayer gets its fields from Hilt when constructed. Every constructor
 * runs the matching FrameLayout constructor and then inject(), except in edit mode. inject() gets
 * a ViewComponentManager through componentManager(), which creates one on first use and keeps it.
 * It casts the manager's component to ShortUiLayerComponent and passes this view, as a
 * ShortUiLayer, to injectShortUiLayer. The injected flag allows this only once per instance.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import layerinjection.ShortUiLayerComponent;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortUiLayer extends FrameLayout implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  /**
   * Guards inject() so each view is injected at most once.
   */
  public boolean injected;

  public Hilt_ShortUiLayer(Context context) {
    super(context);
    // Injection is skipped in edit mode, where the layout preview has no app component.
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortUiLayer(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortUiLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  /**
   * Available only on API 21 and later, matching the four-argument FrameLayout constructor.
   */
  @TargetApi(21)
  public Hilt_ShortUiLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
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
    // Created lazily on the first call and reused for later ones.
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
      // Flipped before injecting so repeated calls are ignored even if injection failed.
      injected = true;
      ((ShortUiLayerComponent) generatedComponent()).injectShortUiLayer((ShortUiLayer) UnsafeCasts.unsafeCast(this));
    }
  }
}
