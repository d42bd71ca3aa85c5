package com.brirevik.android.app.ui.page.me.coinsandbonus;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import xf.i_2;

/**
 * Base for ReceivedInfoActivity. It builds its component manager lazily and injects at most once
 * per instance.
 */
public abstract class Hilt_ReceivedInfoActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements xf.d_2 {
  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public dagger.hilt.android.internal.managers.l_2 savedStateHandleHolder;

  public boolean injected = false;

  public Hilt_ReceivedInfoActivity() {
    // Registering in the constructor means inject() runs as soon as a context becomes available,
    // ahead of the rest of onCreate.
    setupOnContextAvailableListener();
  }

  private void setupOnContextAvailableListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // The holder is set up only when the application is an xf.c_2. Otherwise it stays null and
    // onDestroy skips it.
    if (getApplication() instanceof xf.c_2) {
      savedStateHandleHolder = t0().b();
      if (savedStateHandleHolder.c()) {
        savedStateHandleHolder.d(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
    public final Object I0() {
    return t0().I0();
  }

  @Override
    public final dagger.hilt.android.internal.managers.a_2 t0() {
    // The volatile field lets the unlocked read see a fully built manager. The lock stops two
    // threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandles();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when initSavedStateHandles did no setup.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  public void inject() {
    // Setting the flag first makes any later call a no-op.
    if (!injected) {
      injected = true;
      ((ReceivedInfoActivityInjector) I0()).injectReceivedInfoActivity((ReceivedInfoActivity) i_2.a(this));
    }
  }
}
