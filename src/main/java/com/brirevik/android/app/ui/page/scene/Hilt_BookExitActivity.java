/*
 * Base for BookExitActivity that wires it into Hilt. Members are injected once, from a
 * context-available listener registered in the constructor, through the BookExitActivityComponent
 * entry point. That entry point comes from a lazily created ActivityComponentManager. The same
 * manager sets up saved-state handle holders after onCreate when the application holds a Hilt
 * component, and clears them in onDestroy. The default view model factory is wrapped so Hilt view
 * models can be built.
 */
package com.brirevik.android.app.ui.page.scene;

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
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BookExitActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManagerInstance;

  public SavedStateHandleHolder savedStateHandleHolder;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_BookExitActivity() {
    super();
    registerOnContextAvailableListener();
  }

  /**
   * Registered from the constructor, so injection happens when the activity first gets its
   * context, with no call needed from subclasses.
   */
  private void registerOnContextAvailableListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(final Context context) {
        inject();
      }
    });
  }

  private void injectIfNeeded() {
    // Set up the saved state handle holder if the application has a component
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
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared only after super.onDestroy, so the holders outlive the base class's own teardown.
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field makes the unlocked read see a finished manager,
    // and the check under the lock keeps two threads from each creating one.
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    // Setting the flag first makes any later call, such as a repeated context callback, return
    // without injecting again.
    if (!injected) {
      injected = true;
      ((BookExitActivityComponent) generatedComponent()).inject((BookExitActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
