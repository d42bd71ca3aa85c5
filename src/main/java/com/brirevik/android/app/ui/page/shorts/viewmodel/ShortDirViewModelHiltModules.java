package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@vf.a_2(
    topLevelClass = ShortDirViewModel.class
)
public final class ShortDirViewModelHiltModules {
  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class ShortDirViewModelInstallModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(ShortDirViewModel.class)
    // Puts the view model's class into the Hilt view model key set.
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Always true. ShortDirViewModelKeySetProvider reads this value through isEnabled().
      return true;
    }
  }

  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ShortDirViewModelBindingModule {
    /**
     * Abstract, with no body: it exposes ShortDirViewModel in HiltViewModelMap under its class as
     * a plain ViewModel.
     */
    @gf.a_2
    @lg.d_2
    @lg.f_2(ShortDirViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortDirViewModel viewmodel);
  }
}
