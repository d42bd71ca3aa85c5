/*
 * Hilt base class for H5PayActivity, built on BaseH5Activity with a view model bounded by
 * BaseViewModel. On construction it adds a context-available listener that calls inject().
 * inject() gets the activity component through the lazily created ActivityComponentManager, casts
 * it to H5PayActivityInjector and injects the activity's fields at most once. Saved-state holders
 * are set up after onCreate when the Application is a Hilt component manager, and cleared in
 * onDestroy. The default view-model factory is replaced by Hilt's activity factory.
 */
package com.brirevik.android.app.ui.page.web;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseH5Activity;
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_H5PayActivity<VB extends ViewBinding,VM extends BaseViewModel> extends BaseH5Activity<VB,VM> implements
    dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile together with the lock in componentManager() means only one manager is created and every thread
   * sees it complete.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Guard for inject(); without it a repeated context callback would inject the fields a second
   * time.
   */
  public boolean injected = false;

  public Hilt_H5PayActivity() {
    super();
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(final Context context) {
        inject();
      }
    });
  }

  private void setupViewModelExtras() {
    Application applicationContext = getApplication();
    // Applications that are not an dagger.hilt.internal.GeneratedComponentManager skip this setup. viewModelComponentManager then stays
    // null, and onDestroy tolerates that.
    if (!(applicationContext instanceof dagger.hilt.internal.GeneratedComponentManager)) {
      return;
    }
    // Reached only for a Hilt application; the holders initialised here are cleared again in
    // onDestroy.
    componentManager().initSavedStateHandleHolders();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Created under the lock after a second null check, so concurrent first calls share one
          // manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Override point for the manager; componentManager() caches the result, so this runs once per
   * activity.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    if (injected) {
      return;
    }
    // Marked before the injector call, so an injection that throws is not retried.
    injected = true;
    ((H5PayActivityInjector) generatedComponent()).inject(((H5PayActivity) UnsafeCasts.unsafeCast(this)));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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

  public SavedStateHandleHolder viewModelComponentManager;


}
