/*
 * Sets up field injection for BookListShelfFragment. It wraps the fragment's context and layout
 * inflater so they reach the fragment's dependency component, builds that component once on
 * demand, and injects the fragment on its first attach. getContext, both onAttach overloads and
 * initContext share contextWrapper, while componentManager and inject share the lazily built,
 * once-only state.
 */
package com.brirevik.android.app.ui.page.bookshelf;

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

public abstract class Hilt_BookListShelfFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM>
    implements GeneratedComponentManagerHolder {
  public ContextWrapper contextWrapper;

  public boolean isHiltContext;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  private void initContext() {
    if (contextWrapper == null) {
      // The wrapper is created from the first base context seen and is reused afterwards.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null, so null comes back unless isHiltContext is set.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must reach the same activity as the first one, or checkState throws.
    Preconditions.checkState(contextWrapper == null
        || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called"
        + " multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    // Both onAttach overloads call inject, and the injected flag turns any later call into a
    // no-op.
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a context wrapper tied to it.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the generated ComponentManager.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // The volatile field is read without the lock and checked again under it, so only one manager
    // is ever created.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the ComponentManager. */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so a repeated call never injects twice.
      injected = true;
      ((BookListShelfFragmentComponent) generatedComponent()).injectBookListShelfFragment(UnsafeCasts.unsafeCast(this));
    }
  }
}
