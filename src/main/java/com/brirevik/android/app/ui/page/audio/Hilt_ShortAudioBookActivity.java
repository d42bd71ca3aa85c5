/*
 * Serves as the base class of ShortAudioBookActivity and performs its field injection. The
 * constructor registers a context listener, which triggers a one-time inject() through the lazily
 * built component manager. onCreate sets up saved-state holders, and onDestroy clears them. The
 * default view model factory is wrapped so that view models come from the injection graph.
 */
package com.brirevik.android.app.ui.page.audio;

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

public abstract class Hilt_ShortAudioBookActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Declared volatile so the double-checked locking in componentManager() sees a fully built
   * manager from any thread.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Set to true just before injection, so any later inject() call does nothing.
   */
  public boolean injected = false;

  public Hilt_ShortAudioBookActivity() {
    super();
    // Injection waits for the context, because the application and its component cannot be reached
    // while the constructor runs.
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

  private void injectViewModelExtras() {
    // Skipped when the application holds no component, since there are then no holders to set up.
    if (!(getApplication() instanceof GeneratedComponentManager)) {
      return;
    }
    componentManager().initSavedStateHandleHolders();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the activity's own default factory in as the fallback for the wrapping factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectViewModelExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing happens after super.onDestroy, so the holders stay valid while the superclass tears
    // down.
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Checking outside the lock is cheap once the manager exists. Checking again inside the lock
    // stops two threads from each building one.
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

  public void inject() {
    // The guard is not synchronized, so it assumes inject() is called on a single thread.
    if (!injected) {
      injected = true;
      ((ShortAudioBookActivityComponent) generatedComponent()).inject(((ShortAudioBookActivity) dagger.hilt.internal.UnsafeCasts.<ShortAudioBookActivity>unsafeCast(this)));
    }
  }
}
