/*
 * Base activity that connects LoginActivity to its Hilt activity component. A context-available
 * listener registered in the constructor triggers injectActivity, which reaches the component
 * through a lazily created ActivityComponentManager and injects the activity once, guarded by the
 * injected flag. The default ViewModel factory is wrapped so Hilt view models can be created.
 * onCreate and onDestroy set up and clear the manager's saved-state holders.
 */
package com.brirevik.android.app.ui.page.login;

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
 * A base class for Hilt Activities.
 */
public abstract class Hilt_LoginActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {

  /**
   * Volatile so the unlocked null test in componentManager() never sees a half-built manager published by
   * another thread.
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Monitor used only for the double-checked creation in componentManager().
   */
  public final Object componentManagerLock = new Object();

  /**
   * Set before the inject call, so a second context-available callback or a direct injectActivity
   * call does nothing.
   */
  public boolean injected = false;

  public Hilt_LoginActivity() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  /**
   * @return The componentManager for this context.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    // The first check, without the lock, keeps the common path cheap; the second check, inside the
    // lock, stops two threads from both creating a manager.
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

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the activity's own default factory as the fallback, which Hilt's wrapper uses for
    // view models it does not manage.
    return DefaultViewModelFactories.getActivityFactory(this,super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so holders are initialised only once the base activity has been
    // created.
    initViewModelCreationExtras();
  }

  public SavedStateHandleHolder lifecycleComponentManager;

  private void initViewModelCreationExtras() {
    // If the application is not a GeneratedComponentManager, lifecycleComponentManager stays null and onDestroy skips
    // clear().
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().clearSavedStateHandleHolders();
  }

  /**
   * Injects the Activity if it has not yet been injected.
   */
  public void injectActivity() {
    if (!injected) {
      injected = true;
      ((LoginActivityComponent) generatedComponent()).inject((LoginActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
