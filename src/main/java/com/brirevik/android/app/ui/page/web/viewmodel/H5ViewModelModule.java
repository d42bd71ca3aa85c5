package com.brirevik.android.app.ui.page.web.viewmodel;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

import lg.f_2;

@vf.a_2(topLevelClass = H5ViewModel.class)
public final class H5ViewModelModule {
  @h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ViewModelBindingModule {
    @gf.a_2
    @lg.d_2
    @f_2(H5ViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(H5ViewModel vm);
  }

  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class ViewModelKeySetModule {
    @i_2
    @lg.d_2
    @f_2(H5ViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideEnabled() {
      // Always true, so H5ViewModel is always in the key set.
      return true;
    }
  }
}
