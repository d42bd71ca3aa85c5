/*
 * Gives MeFragment its Hilt fragment component: on attach it wraps the host context, builds a
 * FragmentComponentManager on first use, and injects the fragment once through
 * MeFragmentComponent. The wrapped context is returned by getContext and used for layout
 * inflaters, so views see the component's context. Hilt's default view-model factory also replaces
 * the superclass factory. State lives in componentContext, componentManager and the injected flag,
 * and both onAttach overloads run injectContext before injectFragment.
 */
package com.brirevik.android.app.ui.page.me;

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

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MeFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM> implements GeneratedComponentManagerHolder {
  public ContextWrapper componentContext;

  /**
   * Flag read from the base context when the wrapper is created. getContext returns null for a
   * fragment with no base context only while this is false.
   */
  public boolean contextInjected;

  /**
   * volatile is required for the double-checked read in componentManager(). Without it another thread could see
   * a partly built object.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  private void injectContext() {
    // Builds the wrapper only once, and later attaches reuse it, which is why onAttach(Activity)
    // checks that the activity has not changed.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // A detached fragment with no base context gets null, unless the flag was set during an
    // earlier attach, in which case the existing wrapper is returned.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    injectContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone keeps the inflater's settings but resolves its context through the component
    // wrapper, so inflated views can reach the fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Called at most once per instance, under componentLock in componentManager().
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Lazily creates the component manager, double-checked under the lock.
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void injectFragment() {
    if (!injected) {
      // The flag is set before injecting, so if both onAttach overloads run or the call re-enters,
      // members are injected only once.
      injected = true;
      ((MeFragmentComponent) generatedComponent()).inject((MeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach, while componentContext is still null. Otherwise
    // FragmentComponentManager.findActivity(componentContext) must be this same activity.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContext();
    injectFragment();
  }
}
