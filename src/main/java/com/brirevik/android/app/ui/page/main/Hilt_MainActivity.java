/*
 * Base activity that connects MainActivity to Hilt. The constructor registers a listener so
 * injection runs as soon as a context is available. injectActivity then fetches the activity
 * component via componentManager(), which creates it once under a lock, and injects MainActivity a
 * single time. The class also installs Hilt's ViewModel factory, asks the component manager to
 * initialise saved-state holders in onCreate, and clears them in onDestroy.
 */
package com.brirevik.android.app.ui.page.main;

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
public abstract class Hilt_MainActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {

  /**
   * Volatile, so the unlocked read in componentManager() sees only a fully constructed manager.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Guards injectActivity so members are injected at most once for this activity object.
   */
  public boolean injected = false;

  public Hilt_MainActivity() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Context-available callbacks fire during the activity's onCreate, ahead of subclass code
        // that follows super.onCreate, so injected fields are set by then.
        injectActivity();
      }
    });
  }

  /**
   * @return The componentManager for this context.
   */
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Created only under the lock and after a second null check, so concurrent callers share
          // one manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook that componentManager() calls once.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this,super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViewModelCreationExtras();
  }

  public SavedStateHandleHolder lifecycleComponentManager;

  private void initViewModelCreationExtras() {
    // Holders are initialised only when the application itself is a Hilt component manager.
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
      ((MainActivityComponent) generatedComponent()).inject((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
