/*
 * Base activity that connects EditBookshelfListActivity to Hilt. The constructor registers a
 * context-available listener that calls inject, so fields are filled as soon as a context exists.
 * inject casts the component of the lazily built ActivityComponentManager to the entry-point
 * interface. onCreate sets up saved-state holders for view models when the application is a
 * GeneratedComponentManager, and onDestroy clears them. The default view-model factory is routed
 * through Hilt.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EditBookshelfListActivity<VB extends androidx.viewbinding.ViewBinding, VM extends androidx.lifecycle.ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder  {
  /**
   * Volatile so that the unlocked null check in componentManager() sees a fully constructed
   * manager.
   */
  public volatile ActivityComponentManager componentManager;

  public SavedStateHandleHolder viewModelComponentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set before the component injects, so a second call, including a nested one, does nothing.
   */
  public boolean injected = false;

  public Hilt_EditBookshelfListActivity() {
      registerContextListener();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory, so view models registered with Hilt come from Hilt's maps and
    // all others fall back to the given factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initViewModelComponentManager() {
      // Holders are initialized only when the application is a GeneratedComponentManager;
      // otherwise this step is skipped.
      if(getApplication() instanceof GeneratedComponentManager) {
          componentManager().initSavedStateHandleHolders();
      }
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      initViewModelComponentManager();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // This is null when the application is not a GeneratedComponentManager, or when onCreate never ran; in both cases
    // cleanup is skipped.
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Outer check avoids the lock once the manager exists; the inner check stops two threads that
    // both saw null from creating two managers.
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
   * Creates a new component manager for this Activity.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Runs when the activity's context becomes available, which ties injection to context
        // availability rather than to this constructor.
        inject();
      }
    });
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((EditBookshelfListActivityInjector) generatedComponent()).inject((EditBookshelfListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
