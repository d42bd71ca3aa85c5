package com.brirevik.android.app.ui.page.web.viewmodel;

import dagger.internal.h_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * Provides the key-set entry of {@link H5ViewModel}.
 */
@dagger.internal.e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class ViewModelKeySetProvider implements h_2<Boolean> {
  /**
   * The holder class runs its initializer on first access, which gives one lazily created instance
   * without locking.
   */
  public static final class SingletonHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
  }

  public static ViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public Boolean get() {
    // Boxes the result of isEnabled(), which is always true.
    return isEnabled();
  }

  public static boolean isEnabled() {
    return H5ViewModelModule.ViewModelKeySetModule.provideEnabled();
  }
}
