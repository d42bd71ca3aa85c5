package com.brirevik.android.app.ui.page.taskcenter;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.brirevik.android.app.ui.page.base.BaseActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import xf.c_2;
import xf.d_2;
import xf.i_2;

public abstract class Hilt_TaskCenterActivity<VB extends ViewBinding, VM extends ViewModel> extends BaseActivity<VB, VM> implements d_2 {

  /**
   * Registering in the constructor makes injection run as soon as a context is available, before
   * code after super.onCreate in subclasses.
   */
  public Hilt_TaskCenterActivity() {
    registerInjectListener();
  }

  private void registerInjectListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public SavedStateHandleHolder savedStateHandleHolder;

  @Override
  public final Object I0() {
    return t0().I0();
  }

  @Override
  public final dagger.hilt.android.internal.managers.a_2 t0() {
    // Double-checked locking with the volatile field creates one manager per activity even when
    // threads race on first access.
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
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initSavedStateHandleHolder() {
    if (getApplication() instanceof c_2) {
      savedStateHandleHolder = t0().b();
      if (savedStateHandleHolder.c()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  @CallSuper
  public  void onCreate(@Nullable android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, and only sets the holder when the application is a c_2.
    initSavedStateHandleHolder();
  }

  @Override
  public  void onDestroy() {
    super.onDestroy();
    // Stays null when the application was not a c_2, so there is nothing to release.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  public void inject() {
    // Guards against a second injection if the context listener fires again.
    if (!injected) {
      injected = true;
      ((TaskCenterActivityComponent) I0()).injectTaskCenterActivity(i_2.<TaskCenterActivity>a(this));
    }
  }

  public boolean injected = false;
}
