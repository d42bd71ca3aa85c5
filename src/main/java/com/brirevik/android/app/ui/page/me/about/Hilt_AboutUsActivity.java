/*
 * Wires AboutUsActivity into Hilt. The constructor registers a listener so that injection runs
 * once a context exists. onCreate sets up saved-state holders after super.onCreate, and onDestroy
 * clears them after super.onDestroy. An ActivityComponentManager is built on first use and
 * supplies the generated component, which is cast to AboutUsActivityComponent for injection. The
 * default view-model factory is swapped for Hilt's.
 */
package com.brirevik.android.app.ui.page.me.about;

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

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_AboutUsActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * volatile is required for the double-checked read in componentManager() to publish a fully built object.
   */
  public volatile ActivityComponentManager componentManagerHolder;

  public final Object componentLock = new Object();

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory rather than dropping it, passing it to Hilt's activity factory
    // together with this activity.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Injects as soon as a context becomes available.
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void setupCreationExtras() {
    // Runs only when the application implements GeneratedComponentManager. Otherwise componentManager stays null and
    // onDestroy skips it.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  // Lazily creates the component manager, double-checked under the lock.
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManagerHolder == null) {
      synchronized (componentLock) {
        if (componentManagerHolder == null) {
          componentManagerHolder = createComponentManager();
        }
      }
    }
    return componentManagerHolder;
  }

  public Hilt_AboutUsActivity() {
    // Registered in the constructor so the listener is in place before the framework supplies a
    // context during creation.
    registerContextListener();
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, which dispatches the context-available callback, so injection has
    // already happened by this point.
    setupCreationExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Goes through componentManager(), which creates the manager on demand if nothing has asked
    // for it before.
    componentManager().clearSavedStateHandleHolders();
  }

  public dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;

  public boolean injected = false;

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second context callback or a re-entrant call does
      // not inject twice.
      injected = true;
      ((AboutUsActivityComponent) generatedComponent()).inject((AboutUsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
