package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@vf.a_2(
    topLevelClass = ShortTabViewModel.class
)
public final class ShortTabViewModelHiltModules {
  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class ShortTabViewModelInstallModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(ShortTabViewModel.class)
    // Puts the view model's class into the Hilt view model key set.
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Always true. ShortTabViewModelKeySetProvider reads this value through isEnabled().
      return true;
    }
  }

  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ShortTabViewModelBindingModule {
    /**
     * Abstract, with no body: it exposes ShortTabViewModel in HiltViewModelMap under its class as
     * a plain ViewModel.
     */
    @gf.a_2
    @lg.d_2
    @lg.f_2(ShortTabViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortTabViewModel viewmodel);
  }
}
