/*
 * Base fragment that connects TopTabFragment to Hilt when it attaches. Each onAttach overload
 * wraps the host context in a component-aware ContextWrapper, then calls inject. inject fills the
 * fields once from the component of a lazily built FragmentComponentManager, cast to the
 * entry-point interface. getContext and onGetLayoutInflater return wrapped contexts, and view
 * models are created through Hilt's default factory.
 */
package com.brirevik.android.app.ui.page.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.brirevik.android.app.ui.page.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TopTabFragment<VB extends androidx.viewbinding.ViewBinding, VM extends com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel> extends BaseFragment<VB, VM> implements GeneratedComponentManagerHolder  {
  public volatile FragmentComponentManager componentManager;

  /**
   * Built on the first attach and reused later; this wrapper, not the raw host context, is what
   * getContext returns.
   */
  public ContextWrapper componentContext;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  /**
   * Written only when componentContext is first built, so true implies that a wrapper already
   * exists.
   */
  public boolean disableGetContextFallback;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no host context, this returns null unless the fallback is disabled, in which case the
    // wrapper kept from the previous attach is returned.
    if (super.getContext() == null && !disableGetContextFallback) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt-registered view models are served from Hilt's maps; the superclass factory handles the
    // rest.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFallback = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivityContext = componentContext;
    // Passes when there is no wrapper yet or when the wrapper's activity is the one now attaching;
    // a different activity means the fragment outlived its host, and the check fails.
    Preconditions.checkState(
        wrappedActivityContext == null || FragmentComponentManager.findActivity(wrappedActivityContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Reaching this from both overloads is fine: the wrapper and the injection are each created
    // only once.
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapper tied to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Unlocked first check for speed; the locked second check ensures only one manager is ever
    // created.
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
   * Creates a new component manager for this Fragment.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public void inject() {
    // Marked before the component runs, so re-entry skips injection.
    if (!injected) {
      injected = true;
      ((TopTabFragmentInjector) generatedComponent()).inject((TopTabFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
