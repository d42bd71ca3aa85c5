/*
 * Base activity for HotStartSplashActivity that wires it into a Hilt activity component. Injection
 * is hooked to the context-available callback registered in the constructor, so members are set
 * during super.onCreate, before the subclass's own onCreate code. The component manager is built
 * lazily with double-checked locking and shared by injection, the saved-state holder setup in
 * onCreate and its cleanup in onDestroy. ViewModels come from Hilt's activity factory, with the
 * base factory as fallback.
 */
package com.brirevik.android.app.ui.page.splash;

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

public abstract class Hilt_HotStartSplashActivity<VB extends ViewBinding, VM extends ViewModel>
    extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_HotStartSplashActivity() {
    super();
    // The callback must be registered here, before onCreate dispatches it, or injection would
    // never run.
    registerOnContextAvailableListener();
  }

  private void registerOnContextAvailableListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_HotStartSplashActivity.this.inject();
      }});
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
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void injectIfNeeded() {
    // The saved-state handle holders are set up only when the application itself holds a Hilt
    // component.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  public void inject() {
    // Set first, so any later call returns without touching the component.
    if (!injected) {
      injected = true;
      ((HotStartSplashActivityInjector) generatedComponent()).inject(UnsafeCasts.<HotStartSplashActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy and releases the holders the manager set up in onCreate.
    componentManager().clearSavedStateHandleHolders();
  }
}
