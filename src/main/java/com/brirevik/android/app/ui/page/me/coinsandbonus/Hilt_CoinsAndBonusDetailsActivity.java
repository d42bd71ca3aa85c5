/*
 * Base class that wires a BaseActivity subclass into Hilt. The constructor registers a listener so
 * that inject runs once a context is available. inject pulls the activity component from a lazily
 * built ActivityComponentManager and injects CoinsAndBonusDetailsActivity. onCreate sets up
 * saved-state handle holders after the superclass runs, onDestroy clears them, and the default
 * view model factory is swapped for Hilt's activity factory.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CoinsAndBonusDetailsActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Built on first use by componentManager. It is volatile so the double-checked lock sees a fully
   * assigned value.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Set before the injection call, so repeated context callbacks inject only once.
   */
  public boolean injected = false;

  public Hilt_CoinsAndBonusDetailsActivity() {
    // Registered in the constructor so the listener is in place before the context first becomes
    // available.
    setupOnContextAvailableListener();
  }

  private void setupOnContextAvailableListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // The holder is set up only when the application is an dagger.hilt.internal.GeneratedComponentManager. Otherwise it stays null and
    // onDestroy skips it.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
    public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
    public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking. The unsynchronized check skips the lock once the manager is set, and
    // the second check stops two threads from both creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to Hilt's activity factory as the one it wraps.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandles();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // componentManager() builds a manager here if none exists yet, so this call does not depend on
    // earlier injection.
    componentManager().clearSavedStateHandleHolders();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((CoinsAndBonusDetailsActivityInjector) generatedComponent()).injectCoinsAndBonusDetailsActivity((CoinsAndBonusDetailsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
