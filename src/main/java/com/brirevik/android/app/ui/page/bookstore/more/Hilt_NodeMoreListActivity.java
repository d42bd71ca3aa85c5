/*
 * Gives NodeMoreListActivity its Hilt wiring. A context-available listener added in the
 * constructor calls injectOnce, which hands the activity to NodeMoreListActivityComponent.inject
 * through the component from generatedComponent(). One ActivityComponentManager, made on first use
 * by componentManager(), backs that component and the saved-state holders that onCreate sets up
 * and onDestroy releases.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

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

/**
 * Base for NodeMoreListActivity that injects its fields once, through the component returned by
 * generatedComponent().
 */
public abstract class Hilt_NodeMoreListActivity<VB extends ViewBinding, VM extends ViewModel>
    extends BaseActivity<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked read in componentManager() sees a manager fully built by another thread.
   */
  public volatile ActivityComponentManager generatedComponentManager;

  /**
   * Serialises only the creation path of componentManager(); reads after that skip the lock.
   */
  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder componentManager;

  /**
   * Checked and set in injectOnce before inject runs, so repeated dispatches inject only once.
   */
  public boolean injected = false;

  public Hilt_NodeMoreListActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
        }
      });
  }

  private void injectIfNeeded() {
    // The instanceof check on the application decides whether the saved-state holders are set up
    // at all.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models resolve through the activity's component, and the superclass factory is the
    // fallback.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
    // Clearing happens after super.onDestroy has run.
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The re-check inside synchronized covers a thread that queued on the lock while another
    // thread was creating the manager.
    if (generatedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((NodeMoreListActivityComponent) generatedComponent()).inject((NodeMoreListActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
