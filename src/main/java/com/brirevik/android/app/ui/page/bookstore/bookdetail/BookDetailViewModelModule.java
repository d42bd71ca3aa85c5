package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = BookDetailViewModel.class)
public final class BookDetailViewModelModule {
  @h_2
  @e_2(kf.f_2.class)
  public abstract static class BookDetailViewModelBindingModule {
    @gf.a_2
    @d_2
    @f_2(BookDetailViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(BookDetailViewModel viewModel);
  }

  @h_2
  @e_2(kf.b_2.class)
  public static final class BookDetailViewModelKeySetModule {
    @i_2
    @d_2
    @f_2(BookDetailViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideBookDetailViewModelKey() {
      // Always true; BookDetailKeySetProvider hands back this same value.
      return true;
    }
  }
}
