/*
 * Hooks NodeStyleSevenLabelActivity into Hilt. Construction adds a listener that calls injectOnce
 * when the activity's context becomes available, which happens inside super.onCreate. All
 * component access goes through componentManager(), which builds one ActivityComponentManager on
 * its first call. onCreate initialises that manager's saved-state holders when the application is
 * a component manager, and onDestroy clears them after the superclass has finished.
 */
package com.brirevik.android.app.ui.page.bookstore.label;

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
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for NodeStyleSevenLabelActivity that injects its fields exactly once, through the component
 * returned by generatedComponent().
 */
public abstract class Hilt_NodeStyleSevenLabelActivity<VB extends ViewBinding, VM extends ViewModel>
    extends BaseActivity<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked read in componentManager() sees a manager fully built by another thread.
   */
  public volatile ActivityComponentManager generatedComponentManager;

  /**
   * Monitor that is held only while the first manager is being created.
   */
  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder componentManager;

  /**
   * Guards injectOnce; in this class it only ever goes from false to true.
   */
  public boolean injected = false;

  public Hilt_NodeStyleSevenLabelActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Runs for each context-available dispatch, and injectOnce turns every call after the
        // first into a no-op.
        injectOnce();
        }
      });
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
        // initSavedStateHandleHolders runs only when getApplication() is a
        // GeneratedComponentManager; otherwise onCreate does nothing beyond the superclass.
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory takes the superclass factory as its fallback for view models it does
    // not know.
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
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (generatedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (generatedComponentManager == null) {
          // The second null check under the lock keeps a thread that waited from overwriting a
          // manager stored by the thread ahead of it.
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  public ActivityComponentManager createComponentManager() {
    // The manager is tied to this activity instance.
    return new ActivityComponentManager(this);
  }

  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((NodeStyleSevenLabelActivityComponent) generatedComponent()).injectNodeStyleSevenLabelActivity((NodeStyleSevenLabelActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
