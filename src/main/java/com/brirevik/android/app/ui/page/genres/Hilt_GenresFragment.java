/*
 * Base class that gives GenresFragment Hilt injection. On either onAttach, a context wrapper bound
 * to this fragment is created once, and injection runs once through the lazily built
 * FragmentComponentManager. getContext and onGetLayoutInflater hand out wrapped contexts, so
 * lookups from the fragment and its inflated views reach the fragment's component. The wrapper is
 * kept for the fragment's lifetime, so attaching again to a different activity fails the check in
 * onAttach.
 */
package com.brirevik.android.app.ui.page.genres;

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

public abstract class Hilt_GenresFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM> implements GeneratedComponentManagerHolder {
  public ContextWrapper injectedContext;

  public boolean contextInjected;

  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Same double-checked locking as in the activity: only one manager is created even if the
    // first calls race.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Before attach the base context is null, so null is returned. After detach, the stored
    // wrapper is returned only when contextInjected is true, which ensureContextWrapper sets when
    // the get-context fix is disabled.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    ensureContextWrapper();
    return injectedContext;
  }

  private void ensureContextWrapper() {
    if (injectedContext == null) {
      injectedContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Built only on the first call, from the context the fragment is attached to at that moment.
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper injectedContext = this.injectedContext;
    // A wrapper left from an earlier attach must belong to this same activity; otherwise this
    // throws with the message below.
    Preconditions.checkState(
        injectedContext == null || FragmentComponentManager.findActivity(injectedContext) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectOnce();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectOnce();
  }

  /**
   * The flag is set before injecting, so a second onAttach does not inject again.
   */
  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((GenresFragment_GeneratedInjector) generatedComponent()).injectFragment(((GenresFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater's context is also a wrapper, so views inflated here can resolve the
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory wraps the default one, so Hilt builds the view models registered
    // with it.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
