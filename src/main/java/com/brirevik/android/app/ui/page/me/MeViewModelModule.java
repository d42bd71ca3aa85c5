package com.brirevik.android.app.ui.page.me;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

/**
 * Modules that register MeViewModel with Hilt's view-model map.
 */
@vf.a_2(topLevelClass = MeViewModel.class)
public final class MeViewModelModule {
  @h_2
  @e_2(kf.b_2.class)
  public static final class MeViewModelEnabledModule {
    @i_2
    @d_2
    @f_2(MeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provide() {
      return true;
    }
  }

  @h_2
  @e_2(kf.f_2.class)
  public abstract static class MeViewModelBindsModule {
    @gf.a_2
    @d_2
    @f_2(MeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bind(MeViewModel viewModel);
  }
}
