package com.brirevik.android.app.ui.page.bookstore.search;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = SearchLabelListViewModel.class)
public final class SearchLabelListViewModelModule {
  @h_2
  @e_2(kf.b_2.class)
  public static final class SearchLabelListViewModelEnabledModule {
    @HiltViewModelMap.KeySet
    @i_2
    @d_2
    @f_2(SearchLabelListViewModel.class)
    public static boolean isEnabled() {
      // Always true; the key set records SearchLabelListViewModel as Hilt-injectable.
      return true;
    }
  }

  @h_2
  @e_2(kf.f_2.class)
  public abstract static class SearchLabelListViewModelBindingModule {
    /**
     * Abstract, so Dagger supplies the binding that exposes the view model as a ViewModel.
     */
    @HiltViewModelMap
    @gf.a_2
    @d_2
    @f_2(SearchLabelListViewModel.class)
    public abstract ViewModel bindViewModel(SearchLabelListViewModel vm);
  }
}
