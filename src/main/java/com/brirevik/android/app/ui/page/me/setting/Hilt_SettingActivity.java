/*
 * Abstract base for SettingActivity that adds Hilt member injection to BaseActivity. A
 * context-available listener registered in the constructor runs inject() once during
 * ComponentActivity's onCreate, ahead of subclass code. After super.onCreate, saved-state handle
 * holders are initialised, and onDestroy clears them. Access to the Hilt component goes through
 * componentManager(), which lazily creates a single ActivityComponentManager under a lock. The
 * default ViewModel factory is wrapped so Hilt can create the view models bound to it.
 */
package com.brirevik.android.app.ui.page.me.setting;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base class of {@link SettingActivity}.
 */
public abstract class Hilt_SettingActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB,VM> implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so a manager published by one thread is fully visible to the unlocked check in
   * componentManager().
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Lock object for the one-time creation of componentManager.
   */
  public final Object lock = new Object();

  public boolean injected = false;

  public Hilt_SettingActivity() {
    // Done in the constructor so the listener exists before onCreate signals that the context is
    // available.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void injectIfNeeded() {
    // The holders are initialised only when the Application is a GeneratedComponentManager; with
    // any other Application this is skipped.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while the field is null, and the inner check
    // keeps creation to a single manager.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager {@link ActivityComponentManager}.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt handles view models it has bindings for and delegates other requests to the superclass
    // factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Flag set before injecting, so a repeated context callback does nothing.
      injected = true;
      ((SettingActivityInjector) generatedComponent()).injectSettingActivity(UnsafeCasts.<SettingActivity>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Tears down the holders initialised in onCreate.
    componentManager().clearSavedStateHandleHolders();
  }
}
