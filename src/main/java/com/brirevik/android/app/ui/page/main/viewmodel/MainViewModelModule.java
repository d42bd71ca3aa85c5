package com.brirevik.android.app.ui.page.main.viewmodel;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

import lg.f_2;

/**
 * Modules that register MainViewModel with Hilt's view-model map.
 */
@vf.a_2(topLevelClass = MainViewModel.class)
public final class MainViewModelModule {
  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class MainViewModelEnabledModule {
    @i_2
    @lg.d_2
    @f_2(MainViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provide() {
      return true;
    }
  }

  @h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class MainViewModelBindsModule {
    @gf.a_2
    @lg.d_2
    @f_2(MainViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bind(MainViewModel viewModel);
  }
}
