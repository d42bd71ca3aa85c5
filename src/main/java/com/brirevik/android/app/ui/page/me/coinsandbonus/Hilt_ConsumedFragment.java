/*
 * Base class that wires a BaseFragment subclass into Hilt. On either onAttach overload it wraps
 * the host context once through FragmentComponentManager. It then injects ConsumedFragment through
 * the fragment component, which is built lazily under a lock. getContext returns that wrapper, the
 * layout inflater is cloned onto a wrapper too, and Hilt's fragment factory replaces the default
 * view model factory.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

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

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ConsumedFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Created once by initializeComponentContext and then reused, because it is only built while
   * null.
   */
  public ContextWrapper componentContext;

  /**
   * Read from the FragmentGetContextFix flag when the wrapper is made. While false, getContext
   * returns null whenever the fragment has no host context.
   */
  public boolean disableGetContextFix;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null, so with the flag false this returns null instead
    // of building a wrapper around no context.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag is read only together with the first wrapper, so it is not refreshed on later
      // attaches.
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
    public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
    public final FragmentComponentManager componentManager() {
    // Double-checked locking on the volatile field builds one manager even with concurrent
    // callers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Captured before initializeComponentContext so the check sees the wrapper from an earlier
    // attach, if there was one.
    ContextWrapper wrappedContext = componentContext;
    // This passes on the first attach, or when FragmentComponentManager.findActivity of the existing wrapper is this activity.
    // Otherwise dagger.hilt.internal.Preconditions.checkState gets false with the message.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // Both attach overloads call inject, and the injected flag turns the second call into a no-op.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone carries the context from FragmentComponentManager.createContextWrapper, so views inflated here use it instead of the plain
    // inflater's context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the call, so an inject reached again during injection does nothing.
      injected = true;
      ((ConsumedFragmentInjector) generatedComponent()).injectConsumedFragment((ConsumedFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
