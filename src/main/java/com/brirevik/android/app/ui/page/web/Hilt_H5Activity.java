/*
 * Hilt base class that injects H5Activity's fields and supplies Hilt-aware view models. The
 * constructor registers a context-available listener whose callback runs inject(). inject() casts
 * the activity component, built lazily through componentManager(), to H5ActivityInjector and
 * injects this activity. onCreate initialises saved-state holders only when the Application is a
 * Hilt component manager, and onDestroy clears them. getDefaultViewModelProviderFactory wraps the
 * superclass factory so view models bound through Hilt are built by Hilt.
 */
package com.brirevik.android.app.ui.page.web;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_H5Activity<VB extends ViewBinding,VM extends ViewModel> extends BaseActivity<VB,VM> implements
    dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so that a manager built under the lock in componentManager() is seen fully built by threads that
   * skip the lock.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set by the first inject() call; later calls return at once, so fields are injected at most
   * once per activity.
   */
  public boolean injected = false;

  public Hilt_H5Activity() {
    super();
    addContextListener();
  }

  private void addContextListener() {
    // Registered in the constructor, before any lifecycle callback, so the listener is already in
    // place when the context first becomes available.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(final Context context) {
        inject();
      }
    });
  }

  private void setupViewModelExtras() {
    Application applicationContext = getApplication();
    // When the application is not an dagger.hilt.internal.GeneratedComponentManager, setup stops here and viewModelComponentManager stays
    // null. onDestroy checks for that null.
    if (!(applicationContext instanceof dagger.hilt.internal.GeneratedComponentManager)) {
      return;
    }
    componentManager().initSavedStateHandleHolders();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models not bound through Hilt fall through to the superclass factory passed here.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViewModelExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked: the unlocked test skips the lock once a manager exists, and the test inside
    // the lock stops two threads that both saw null from building two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    if (injected) {
      return;
    }
    // Set before injecting, so if injection throws it is not attempted again.
    injected = true;
    ((H5ActivityInjector) generatedComponent()).inject(((H5Activity) UnsafeCasts.unsafeCast(this)));
  }

  public SavedStateHandleHolder viewModelComponentManager;


}
