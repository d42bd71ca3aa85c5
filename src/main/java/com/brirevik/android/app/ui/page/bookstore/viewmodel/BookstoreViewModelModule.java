package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import androidx.lifecycle.ViewModel;

@vf.a_2(topLevelClass = BookstoreViewModel.class)
public final class BookstoreViewModelModule {
  /**
   * Binds BookstoreViewModel into the view model map under its own class key.
   */
  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public static abstract class BookstoreViewModelBindingModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(BookstoreViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(BookstoreViewModel viewModel);
  }

  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class BookstoreViewModelKeySetModule {
    /**
     * Always returns true, so BookstoreViewModel's key is always included.
     */
    @gf.i_2
    @lg.d_2
    @lg.f_2(BookstoreViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean isEnabled() {
      return true;
    }
  }
}
