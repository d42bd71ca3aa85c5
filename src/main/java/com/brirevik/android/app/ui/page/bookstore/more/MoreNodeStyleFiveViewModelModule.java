package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

@vf.a_2(topLevelClass = MoreNodeStyleFiveViewModel.class)
public final class MoreNodeStyleFiveViewModelModule {
  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class MoreNodeStyleFiveBindingModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(MoreNodeStyleFiveViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(MoreNodeStyleFiveViewModel viewModel);
  }

  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class MoreNodeStyleFiveKeySetModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(MoreNodeStyleFiveViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideMoreNodeStyleFiveViewModelKey() {
      // Always true, whatever the state of the app.
      return true;
    }
  }
}
