/*
 * Base class that GenresActivity extends to receive Hilt injection. The constructor registers a
 * listener so that injection runs when the activity's context becomes available. The component
 * comes from a lazily built ActivityComponentManager that all methods share. onCreate and
 * onDestroy set up and clear the saved state handle holders, and the default view model factory is
 * replaced by Hilt's wrapper.
 */
package com.brirevik.android.app.ui.page.genres;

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

public abstract class Hilt_GenresActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManagerCache;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field allows a lock-free read once it is set, and the
    // recheck under componentLock ensures concurrent first callers create only one manager.
    if (componentManagerCache == null) {
      synchronized (componentLock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          } 
        });
  }

  public Hilt_GenresActivity() {
    super();
    registerContextListener();
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  private void injectIfNeeded() {
    // Holders are set up only when the application itself is a Hilt component manager; otherwise
    // this step is skipped.
    if (getApplication() instanceof GeneratedComponentManager) {
        componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
	  // Wraps the default factory so that view models in Hilt's key set are built by Hilt, while
	  // others fall back to the original factory.
	  return DefaultViewModelFactories.getActivityFactory(
	      this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().clearSavedStateHandleHolders();
  }

  public void inject() {
    // The flag makes repeated context callbacks inject only once; it is set before the injection
    // call.
    if (!injected) {
      injected = true;
      ((GenresActivity_GeneratedInjector) generatedComponent()).injectActivity(((GenresActivity) UnsafeCasts.unsafeCast(this)));
    }
  }
}
