/*
 * Base fragment that the comment-detail fragment extends to receive Hilt injection. Both onAttach
 * overloads call initContext, which wraps the host context once, and then inject(). inject() runs
 * once against the fragment component from a FragmentComponentManager that is created lazily.
 * getContext and the layout inflater hand out Hilt-wrapped contexts. The default ViewModel factory
 * is wrapped so that Hilt view models can be created for this fragment.
 */
package com.brirevik.android.app.ui.page.comment;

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

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_CommentDetailFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseFragment<VB, VM> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked initialisation in componentManager() publishes a fully built
   * manager.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Hilt wrapper around the host context; it is built once in initContext and returned by
   * getContext from then on.
   */
  public ContextWrapper componentContext;

  /**
   * Flag result recorded with the wrapper; when true, getContext keeps returning the stored
   * wrapper even after super.getContext() has become null.
   */
  public boolean contextChecked;

  public boolean injected = false;

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The check passes on the first attach, when the wrapper is null, or when the stored wrapper
    // resolves to this same activity. It throws if a retained fragment is attached to a new
    // activity, because the wrapper and the injected members would still point at the old one.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Same order as the Activity overload: wrap the context first, then inject, so members are
    // ready before later lifecycle callbacks.
    initContext();
    inject();
  }

  private void initContext() {
    // Only the first call builds the wrapper and reads the flag; repeat attaches keep both
    // unchanged.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Get the manager for this fragment.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while the manager is still null, and the
    // inner check prevents a second manager from being created.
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

  /**
   * Returns the generated component used for injection.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null and the flag has not been set, so this returns
    // null as a plain fragment would. Otherwise the wrapper is built if needed and returned.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory, which is passed in as the delegate, so view models in Hilt's
    // map are created from the fragment's component.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // Set before injecting, so a second onAttach or a re-entrant call does not inject again. The
      // cast assumes the concrete class is CommentDetailFragment.
      injected = true;
      ((CommentDetailFragmentSubcomponent) generatedComponent()).inject((CommentDetailFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater onto a Hilt wrapper tied to this fragment, so views inflated through it
    // get that context rather than the bare host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
