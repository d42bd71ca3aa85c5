/*
 * BaseElement base that has Hilt fill its CommentElement fields once its constructor has run,
 * except in the layout editor. inject() gets the view component from a ViewComponentManager
 * created on first use and casts it to CommentElementInjector. It passes in this view as a
 * CommentElement, and the injected flag stops a second injection.
 */
package com.brirevik.android.app.ui.page.book.view.element;

import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import element.CommentElementInjector;


import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CommentElement extends BaseElement implements GeneratedComponentManagerHolder {
  public ViewComponentManager managerInstance;

  public boolean injected;

  /**
   * This three-argument constructor is the only one, so every subclass must forward a
   * defStyleAttr.
   */
  public Hilt_CommentElement(Context context, @Nullable("") AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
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
      ((CommentElementInjector) generatedComponent()).inject((CommentElement) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
