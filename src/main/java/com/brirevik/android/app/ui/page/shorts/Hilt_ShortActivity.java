/*
 * Base activity for ShortActivity that lazily creates one ActivityComponentManager and uses it to
 * inject ShortActivity's fields once, as soon as a context is available. It also sends default
 * ViewModel creation through Hilt's activity factory. It sets up saved-state holders after
 * onCreate and clears them after onDestroy.
 */
package com.brirevik.android.app.ui.page.shorts;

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

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder viewModelComponentManager;

  public boolean injected = false;

  public Hilt_ShortActivity() {
    // The listener fires from ComponentActivity's onCreate, so injection finishes inside the
    // super.onCreate call before setupViewModelExtras runs.
    this._initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * Passes the default ViewModel creation extras to the view model component manager.
   */
  private void setupViewModelExtras() {
    // Extras are handed over only when the application implements GeneratedComponentManager; otherwise
    // viewModelComponentManager stays null.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile read skips the lock once the field is set, and the
    // second null check inside the lock stops two racing threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void injectIfNeeded() {
    if (!injected) {
      // The flag is set before inject runs, so a repeated callback does nothing; if inject throws,
      // no later call retries.
      injected = true;
      ((ShortActivityComponent) generatedComponent()).inject((ShortActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory handles its own view models and falls back to the superclass factory
    // for the rest.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViewModelExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, pairing with the initSavedStateHandleHolders call made after
    // super.onCreate.
    componentManager().clearSavedStateHandleHolders();
  }
}
