package com.brirevik.android.app.ui.page.shorts;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.l_2;

import xf.c_2;
import xf.d_2;
import xf.i_2;

public abstract class Hilt_ShortActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements d_2 {
  public volatile a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public l_2 viewModelComponentManager;

  public boolean injected = false;

  /**
   * Injection waits for the context-available callback, because the activity has no context while
   * its constructor runs.
   */
  public Hilt_ShortActivity() {
    this._initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * Passes the default ViewModel creation extras to the view model component manager.
   */
  private void setupViewModelExtras() {
    // Extras are handed over only when the application implements c_2; otherwise
    // viewModelComponentManager stays null.
    if (getApplication() instanceof c_2) {
      viewModelComponentManager = t0().b();
      if (viewModelComponentManager.c()) {
        viewModelComponentManager.d(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object I0() {
    return t0().I0();
  }

  public a_2 createComponentManager() {
    return new a_2(this);
  }

  @Override
  public final a_2 t0() {
    // Double-checked locking: the volatile field lets other threads see a fully built manager, and
    // the lock keeps creation to a single instance.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void injectIfNeeded() {
    // The flag is set before inject runs, so a repeated callback never injects a second time.
    if (!injected) {
      injected = true;
      ((ShortActivityComponent) I0()).inject((ShortActivity) i_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the default creation extras already exist when they are passed
    // on.
    setupViewModelExtras();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when setupViewModelExtras skipped assignment, so this guard avoids a
    // NullPointerException.
    if (viewModelComponentManager != null) {
      viewModelComponentManager.a();
    }
  }
}
