package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

/**
 * Registers ReceivedInfoViewModel under the same class key in two nested modules: a key-set flag
 * and a ViewModel binding.
 */
@vf.a_2(topLevelClass = ReceivedInfoViewModel.class)
public final class ReceivedInfoViewModelModule {
  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class ReceivedInfoViewModelKeySetModule {
    @i_2
    @lg.d_2
    @lg.f_2(ReceivedInfoViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideKeyEnabled() {
      // Always true; only the entry's presence matters.
      return true;
    }
  }

  @h_2
  @if_.e_2(kf.f_2.class)
  public static abstract class ReceivedInfoViewModelBindsModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(ReceivedInfoViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(ReceivedInfoViewModel viewModel);
  }
}
