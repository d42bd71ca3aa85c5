package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import androidx.lifecycle.ViewModel;

@vf.a_2(topLevelClass = TopTabViewModel.class)
public final class TopTabViewModelModule {
  /**
   * Binds TopTabViewModel into the view model map under its own class key.
   */
  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public static abstract class TopTabViewModelBindingModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(TopTabViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(TopTabViewModel viewModel);
  }

  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class TopTabViewModelKeySetModule {
    /**
     * Always returns true, so TopTabViewModel's key is always included.
     */
    @gf.i_2
    @lg.d_2
    @lg.f_2(TopTabViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean isEnabled() {
      return true;
    }
  }
}
