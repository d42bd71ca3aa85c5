/*
 * Connects MoreNodeStyleFiveFragment to Hilt. On attach it wraps the host context, then injects
 * fields once through a FragmentComponentManager that componentManager() creates lazily.
 * getContext and onGetLayoutInflater hand out wrapped contexts, and view models come from Hilt's
 * fragment factory.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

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

import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_MoreNodeStyleFiveFragment<VB extends ViewBinding, VM extends BaseViewModel>
    extends BaseFragment<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public ContextWrapper contextWrapper;

  /**
   * Taken from FragmentGetContextFix.isFragmentGetContextFixDisabled when the wrapper is built;
   * when true, getContext keeps returning the wrapper after super.getContext() turns null.
   */
  public boolean contextInitialized;

  public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  private void initContextWrapper() {
    // The wrapper is built once per fragment, and later attaches keep the first one, which is why
    // onAttach(Activity) checks the new activity against it.
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With no base context and contextInitialized false, this returns null instead of building a
    // wrapper around null.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    // androidx Fragment.onAttach(Context) may itself call onAttach(Activity), so these steps can
    // run twice for one attach; the null check in initContextWrapper and the injected flag make
    // the second run a no-op.
    super.onAttach(context);
    initContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);

    // Builds a fresh wrapper around the inflater on each call and does not store it in
    // contextWrapper.
    return baseInflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(baseInflater, this));
  }

  @Override
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    // Double-checked creation; volatile lets the unlocked read see a fully built manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((MoreNodeStyleFiveFragmentComponent) generatedComponent()).injectMoreNodeStyleFiveFragment((MoreNodeStyleFiveFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper currentWrapper = this.contextWrapper;
    // Fails fast when a wrapper already exists for a different activity, since that wrapper and
    // the injected fields belong to the first host.
    dagger.hilt.internal.Preconditions.checkState(
        currentWrapper == null
        || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(currentWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
