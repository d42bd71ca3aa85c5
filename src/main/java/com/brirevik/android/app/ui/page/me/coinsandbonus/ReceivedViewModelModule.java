package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

@vf.a_2(topLevelClass = ReceivedViewModel.class)
public final class ReceivedViewModelModule {
  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class ReceivedViewModelEnabledModule {
    @i_2
    @lg.d_2
    @lg.f_2(ReceivedViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean isEnabled() {
      return true;
    }
  }

  @h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ReceivedViewModelBindsModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(ReceivedViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(ReceivedViewModel viewModel);
  }
}
