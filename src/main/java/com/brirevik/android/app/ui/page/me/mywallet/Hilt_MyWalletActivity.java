/*
 * Base class for MyWalletActivity that wires Hilt injection into BaseActivity's lifecycle. The
 * constructor registers a context-available listener, so injection runs once during
 * super.onCreate, through the activity component of a lazily created ActivityComponentManager.
 * onCreate and onDestroy set up and clear saved-state handle holders on that same manager. The
 * default view model factory is wrapped with Hilt's activity factory so bound view models can be
 * built.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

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

public abstract class Hilt_MyWalletActivity<VB extends ViewBinding, VM extends ViewModel>
    extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Null until the first componentManager call. It is volatile so the unlocked read in
   * componentManager sees a fully published manager.
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Lock object used only for creating componentManager.
   */
  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder savedStateComponentManager;

  /**
   * Set on the first injectActivity call so later context-available callbacks do not inject again.
   */
  public boolean injected = false;

  /**
   * Registration happens in the constructor because the listener must be in place before onCreate
   * dispatches the context-available event.
   */
  public Hilt_MyWalletActivity() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  private void restoreSavedState() {
    // savedStateComponentManager is set only when the Application is a GeneratedComponentManager; otherwise it stays
    // null.
    if (getApplication() instanceof GeneratedComponentManager) {
        // Runs after super.onCreate, so injection through the listener has already happened. It is
        // skipped when the Application is not a GeneratedComponentManager.
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory: Hilt's activity factory builds classes in the view model key
    // set and passes other classes to the wrapped default factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    restoreSavedState();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the saved-state holders after super.onDestroy. componentManager() creates a manager
    // here if none exists yet.
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked test avoids the lock once the manager is set, and the
    // second test inside the lock stops two threads from each creating one.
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
   * Overridable creation hook; the manager built here is bound to this activity.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void injectActivity() {
    // The flag is set before inject runs, so a nested callback during injection will not inject a
    // second time. The component is cast to MyWalletActivitySubcomponent and this object to
    // MyWalletActivity.
    if (!injected) {
      injected = true;
      ((MyWalletActivitySubcomponent) generatedComponent()).inject((MyWalletActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
