/*
 * Gives the plain View ShortContentLayer Hilt field injection at construction. All four
 * constructors defer to the matching View constructor, then call inject() outside edit mode.
 * inject() resolves the component through componentManager(), which creates and keeps a
 * ViewComponentManager on first use. It casts that component to ShortContentLayerComponent and
 * calls injectShortContentLayer with this view. A boolean guard limits injection to one pass per
 * instance.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import layerinjection.ShortContentLayerComponent;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortContentLayer extends View implements GeneratedComponentManagerHolder {
  public ViewComponentManager componentManager;

  /**
   * Once true, later calls to inject() do nothing.
   */
  public boolean injected;

  public Hilt_ShortContentLayer(Context context) {
    super(context);
    // Layout previews have no app component, so injection is skipped in edit mode.
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortContentLayer(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  public Hilt_ShortContentLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  /**
   * Needs API 21 for the four-argument View constructor.
   */
  @TargetApi(21)
  public Hilt_ShortContentLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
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
    // Created lazily on the first request and reused afterwards.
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
      // Set before the injector runs, so a second call, even after a failed first one, does not
      // inject again.
      injected = true;
      ((ShortContentLayerComponent) generatedComponent()).injectShortContentLayer((ShortContentLayer) UnsafeCasts.unsafeCast(this));
    }
  }
}
