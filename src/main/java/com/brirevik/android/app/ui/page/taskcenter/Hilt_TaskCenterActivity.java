/*
 * Injects a TaskCenterActivity through an ActivityComponentManager that is built lazily, and sends
 * default ViewModel creation through Hilt's activity factory. The constructor registers a listener
 * that calls inject once the activity's context becomes available. The component manager is shared
 * state. It is created once under a lock and is used by generatedComponent, by the
 * saved-state-handle setup in onCreate and by the cleanup in onDestroy.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TaskCenterActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {

  /**
   * Registering here ties injection to the context-available callback instead of to any subclass
   * override of onCreate.
   */
  public Hilt_TaskCenterActivity() {
    registerInjectListener();
  }

  private void registerInjectListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Calling this again does nothing, because inject() checks the injected flag.
        inject();
      }
    });
  }

  /**
   * Volatile so that the null check made outside the lock in componentManager() sees a manager
   * that another thread has fully published.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder savedStateHandleHolder;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The outer check skips the lock once the manager exists. The inner check stops two threads
    // that both saw null from each building a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * componentManager() calls this at most once per activity, so an override decides which manager
   * every later call gets.
   */
  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models come from the component, and all others fall back to the superclass default
    // factory passed in here.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  @CallSuper
  public  void onCreate(@Nullable android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, and only sets the holder when the application is a GeneratedComponentManager.
    initSavedStateHandleHolder();
  }

  @Override
  public  void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, so the superclass teardown runs while the holders are still set.
    // If no manager exists yet, componentManager() creates one here.
    componentManager().clearSavedStateHandleHolders();
  }

  public void inject() {
    // The flag is set before the injection call, so a re-entrant call during injection returns at
    // once. The cast relies on this object really being a TaskCenterActivity.
    if (!injected) {
      injected = true;
      ((TaskCenterActivityComponent) generatedComponent()).injectTaskCenterActivity(UnsafeCasts.<TaskCenterActivity>unsafeCast(this));
    }
  }

  /**
   * Starts false and only ever changes to true, which limits injection to one run per instance.
   */
  public boolean injected = false;
}
