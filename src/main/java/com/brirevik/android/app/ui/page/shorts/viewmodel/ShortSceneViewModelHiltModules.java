package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@vf.a_2(
    topLevelClass = ShortSceneViewModel.class
)
public final class ShortSceneViewModelHiltModules {
  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class ShortSceneViewModelInstallModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(ShortSceneViewModel.class)
    // Puts the view model's class into the Hilt view model key set.
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Always true. ShortSceneViewModelKeySetProvider reads this value through isEnabled().
      return true;
    }
  }

  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ShortSceneViewModelBindingModule {
    /**
     * Abstract, with no body: it exposes ShortSceneViewModel in HiltViewModelMap under its class
     * as a plain ViewModel.
     */
    @gf.a_2
    @lg.d_2
    @lg.f_2(ShortSceneViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortSceneViewModel viewmodel);
  }
}
