package com.brirevik.android.app.ui.page.web;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseH5Activity;
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.l_2;

import xf.i_2;

/**
 * Same setup as Hilt_H5Activity, but built on BaseH5Activity and limited to BaseViewModel
 * subclasses.
 */
public abstract class Hilt_H5PayActivity<VB extends ViewBinding,VM extends BaseViewModel> extends BaseH5Activity<VB,VM> implements
    xf.d_2 {
  /**
   * Volatile together with the lock in t0() means only one manager is created and every thread
   * sees it complete.
   */
  public volatile a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_H5PayActivity() {
    super();
    // Injection is attached to the context-available callback, so members are filled before later
    // lifecycle code uses them.
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(final Context context) {
        inject();
      }
    });
  }

  private void setupViewModelExtras() {
    Application applicationContext = getApplication();
    // Applications that are not an xf.c_2 skip this setup. viewModelComponentManager then stays
    // null, and onDestroy tolerates that.
    if (!(applicationContext instanceof xf.c_2)) {
      return;
    }
    viewModelComponentManager = t0().b();
    if (viewModelComponentManager.c()) {
      viewModelComponentManager.d(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object I0() {
    return t0().I0();
  }

  @Override
  public final a_2 t0() {
    // Unlocked fast path. The second null check inside the lock prevents a duplicate manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public a_2 createComponentManager() {
    return new a_2(this);
  }

  public void inject() {
    // Makes inject() idempotent. The flag is set before injecting, so a re-entrant call returns
    // early.
    if (injected) {
      return;
    }
    injected = true;
    ((H5PayActivityInjector) I0()).inject(((H5PayActivity) i_2.a(this)));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViewModelExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (viewModelComponentManager != null) {
      viewModelComponentManager.a();
    }
  }

  public l_2 viewModelComponentManager;


}
