/*
 * Base fragment that connects BookstoreFragment to Hilt through attachment. Either onAttach
 * overload builds a component-aware wrapper around the host context and then calls inject. inject
 * casts the lazily built FragmentComponentManager's component to the entry-point interface and
 * fills the fields once. getContext and onGetLayoutInflater hand out wrapped contexts, and the
 * default view-model factory goes through Hilt.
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

public abstract class Hilt_BookstoreFragment<VB extends androidx.viewbinding.ViewBinding, VM extends com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel> extends BaseFragment<VB, VM> implements GeneratedComponentManagerHolder  {
  public volatile FragmentComponentManager componentManager;

  /**
   * Wrapper around the host context, built on the first attach and then kept; getContext returns
   * it in place of the raw context.
   */
  public ContextWrapper componentContext;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  /**
   * Assigned only together with componentContext, so it can be true only after a wrapper exists.
   */
  public boolean disableGetContextFallback;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Example: after detach, super.getContext() is null. With the flag false this returns null;
    // with it true, the wrapper from the last attach is returned.
    if (super.getContext() == null && !disableGetContextFallback) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
    // A retained fragment reattached to a new activity still holds the old wrapper, whose activity
    // differs, so the check fails rather than reuse a stale component.
    Preconditions.checkState(
        wrappedActivityContext == null || FragmentComponentManager.findActivity(wrappedActivityContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Both overloads initialize and inject; the null check and the injected flag make a repeat
    // call harmless.
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater see a context tied to this fragment, not only to its
    // activity.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the outer test skips the lock once the manager is set, and the inner
    // test keeps racing threads from creating two managers.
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
    // Flag is set before injecting, so a nested call returns at once.
    if (!injected) {
      injected = true;
      ((BookstoreFragmentInjector) generatedComponent()).inject((BookstoreFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
