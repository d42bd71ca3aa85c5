/*
 * Base class for ShortDirFragment that ties it to a Hilt fragment component. On attach it first
 * wraps the host context, then injects the fragment once. The component manager is built lazily
 * and shared by generatedComponent and inject. getContext and the layout inflater both hand out
 * wrappers, so anything using this fragment's context reaches the same component. ViewModels come
 * from Hilt's fragment factory, with the base factory as fallback.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseFragment;
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShortDirFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM>
    implements GeneratedComponentManagerHolder {

  /**
   * Wrapped host context, built on first need and reused afterwards; getContext returns this,
   * never the raw context.
   */
  public ContextWrapper baseContext;

  public boolean hasBaseContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  private void injectContextIfNeeded() {
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach the raw context is null, and null is passed through unless hasBaseContext was
    // set by the library flag check.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    injectContextIfNeeded();
    return baseContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);

    // The wrapper is made before injecting, and both run inside onAttach, so a subclass calling
    // super.onAttach first sees its injected members afterwards.
    injectContextIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Returns the generated Hilt component manager for the fragment instance. */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
    // check stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager. This can be overridden to customize creation. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public void inject() {
    // Set before injecting, so the second onAttach overload, which also calls inject, does
    // nothing.
    if (!injected) {
      injected = true;

      ((ShortDirFragmentInjector) generatedComponent())
          .inject(UnsafeCasts.<ShortDirFragment>unsafeCast(this));
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper baseContext = this.baseContext;
    // If a wrapper already exists, its activity must be the one attaching now; re-attaching to
    // another activity fails here instead of keeping the old context.
    Preconditions.checkState(baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments" +
        " should not be retained.");

    injectContextIfNeeded();
    inject();
  }
}
