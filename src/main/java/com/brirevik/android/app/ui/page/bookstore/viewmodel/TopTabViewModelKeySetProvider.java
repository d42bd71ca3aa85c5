package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import dagger.internal.v_2;
import dagger.internal.w_2;

/**
 * Stateless, so one shared instance serves every caller. The nested holder class delays creating
 * it until getInstance() first runs.
 */
@dagger.internal.e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class TopTabViewModelKeySetProvider implements dagger.internal.h_2<Boolean> {
  public static final class SingletonHolder {
    public static final TopTabViewModelKeySetProvider INSTANCE = new TopTabViewModelKeySetProvider();
  }

  public static TopTabViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean provideValue() {
    return TopTabViewModelModule.TopTabViewModelKeySetModule.isEnabled();
  }

  @Override
  public Boolean get() {
    return provideValue();
  }
}
