/*
 * Base activity that the comment-list activity extends to receive Hilt injection. The constructor
 * registers a context-available listener that calls inject(). inject() runs once and uses the
 * activity component from an ActivityComponentManager that is created lazily. onCreate initialises
 * saved-state-handle holders when the application is a GeneratedComponentManager, and onDestroy
 * clears them. The default ViewModel factory is wrapped so that Hilt view models can be built for
 * this activity.
 */
package com.brirevik.android.app.ui.page.comment;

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

public abstract class Hilt_CommentListActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked initialisation in componentManager() publishes a fully built
   * manager to every thread that reads it.
   */
  public volatile dagger.hilt.android.internal.managers.ActivityComponentManager generatedComponentManager;

  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder retainedComponentManager;

  /**
   * Guards inject() so member injection happens at most once per activity instance.
   */
  public boolean injected = false;

  public Hilt_CommentListActivity() {
    // Registered at construction so injection is triggered by the context becoming available,
    // without relying on a subclass to call inject().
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

  private void attachViewModelExtras() {
    // Skipped unless the application is a GeneratedComponentManager. In that case retainedComponentManager stays null
    // and onDestroy does nothing with it.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  /**
   * Get the manager for this component.
   */
  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking: the outer read skips the lock once the field is set, and the inner
    // check stops two racing threads from each creating a manager.
    if (generatedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  /**
   * Overridable hook; by default it builds an ActivityComponentManager tied to this activity.
   */
  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  /**
   * Returns the generated component used for injection.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory, which is passed in as the delegate, so view models
    // registered in Hilt's map are created from the component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only after super.onCreate has returned, so the holders are set up on a created
    // activity.
    attachViewModelExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs even when attachViewModelExtras skipped initialisation; componentManager() first
    // creates a manager if none exists yet.
    componentManager().clearSavedStateHandleHolders();
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the inject call, so a re-entrant inject() during injection returns
      // at once instead of injecting twice. The unchecked cast relies on this instance being a
      // CommentListActivity, the only type the subcomponent accepts.
      injected = true;
      ((CommentListActivitySubcomponent) generatedComponent()).inject((CommentListActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
