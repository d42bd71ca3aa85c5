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

import lf.a_2;

/**
 * Base for MoreNodeStyleFiveFragment that wraps the host context and injects fields once, on
 * attach.
 */
public abstract class Hilt_MoreNodeStyleFiveFragment<VB extends ViewBinding, VM extends BaseViewModel>
    extends BaseFragment<VB, VM> implements xf.d_2 {
  public ContextWrapper contextWrapper;

  public boolean contextInitialized;

  public volatile dagger.hilt.android.internal.managers.g componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  /**
   * Built only once; later calls keep the first wrapper and the first contextInitialized value.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.g.b(super.getContext(), this);
      contextInitialized = a_2.a(super.getContext());
    }
  }

  @Override
  public final Object I0() {
    return t0().I0();
  }

  @Override
  public Context getContext() {
    // Null only when the host context is gone and contextInitialized is false; otherwise the
    // cached wrapper is returned even after detach.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    // Both onAttach overloads inject, and the injected flag keeps it to one time.
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);

    // Inflates through a copy of the base inflater bound to another context; the base inflater is
    // left unchanged.
    return baseInflater.cloneInContext(dagger.hilt.android.internal.managers.g.c(baseInflater, this));
  }

  @Override
  public final dagger.hilt.android.internal.managers.g t0() {
    // Double-checked locking on a volatile field, so only one manager is ever created.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public dagger.hilt.android.internal.managers.g createComponentManager() {
    return new dagger.hilt.android.internal.managers.g(this);
  }

  public void injectOnce() {
    if (!injected) {
      // The flag is set before the call, so a second attach does not inject again.
      injected = true;
      ((MoreNodeStyleFiveFragmentComponent) I0()).injectMoreNodeStyleFiveFragment((MoreNodeStyleFiveFragment) xf.i_2.a(this));
    }
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper currentWrapper = this.contextWrapper;
    // The wrapper is never rebuilt, so reattaching to a different activity than the one it was
    // built for fails here.
    xf.f_2.d(
        currentWrapper == null
        || dagger.hilt.android.internal.managers.g.d(currentWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
