package com.brirevik.android.app.ui.page.me.about;

import androidx.lifecycle.ViewModel;

import if_.e_2;

import lg.d_2;
import lg.f_2;

/**
 * Modules that register AboutUsViewModel with Hilt's view-model map.
 */
@vf.a_2(topLevelClass = AboutUsViewModel.class)
public final class AboutUsViewModelModule {
  @gf.h_2
  @e_2(kf.b_2.class)
  public static final class AboutUsViewModelEnabledModule {
    @gf.i_2
    @d_2
    @f_2(AboutUsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provide() {
      return true;
    }
  }

  @gf.h_2
  @e_2(kf.f_2.class)
  public abstract static class AboutUsViewModelBindsModule {
    @gf.a_2
    @d_2
    @f_2(AboutUsViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bind(AboutUsViewModel viewModel);
  }
}
