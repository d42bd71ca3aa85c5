package com.brirevik.android.app.ui.page.bookshelf.editlist;

import androidx.lifecycle.ViewModel;

@vf.a_2(topLevelClass = EditBookshelfListViewModel.class)
public final class EditBookshelfListViewModelModule {
  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class KeySetModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(EditBookshelfListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideEnabled() {
      return true;
    }
  }

  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ViewModelBindingModule {
    /**
     * Binds the view model under its own class key, so a lookup by that class returns it.
     */
    @gf.a_2
    @lg.d_2
    @lg.f_2(EditBookshelfListViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(
        EditBookshelfListViewModel viewModel);
  }
}
