package com.brirevik.android.app.ui.page.login;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = LoginViewModel.class)
public final class LoginViewModelHiltModule {
  /**
   * Binds LoginViewModel into Hilt's view model map, keyed by its class.
   */
  @h_2
  @e_2(kf.f_2.class)
  public abstract static class ViewModelBindsModule {
    @gf.a_2
    @d_2
    @f_2(LoginViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(LoginViewModel viewModel);
  }

  @h_2
  @e_2(kf.b_2.class)
  public static final class ViewModelKeySetModule {
    /**
     * Returning true lists LoginViewModel in the key set that Hilt's factory checks before
     * creating it.
     */
    @gf.i_2
    @d_2
    @f_2(LoginViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideKeySetEnabled() {
      return true;
    }
  }
}
