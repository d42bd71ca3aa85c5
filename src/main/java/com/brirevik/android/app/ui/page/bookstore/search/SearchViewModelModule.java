package com.brirevik.android.app.ui.page.bookstore.search;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = SearchViewModel.class)
public final class SearchViewModelModule {
  @h_2
  @e_2(kf.b_2.class)
  public static final class SearchViewModelEnabledModule {
    /**
     * Always true; presence in the key set marks SearchViewModel as Hilt-injectable.
     */
    @HiltViewModelMap.KeySet
    @i_2
    @d_2
    @f_2(SearchViewModel.class)
    public static boolean isEnabled() {
      return true;
    }
  }

  @h_2
  @e_2(kf.f_2.class)
  public abstract static class SearchViewModelBindingModule {
    /**
     * Abstract, so Dagger generates the binding that exposes SearchViewModel as a ViewModel.
     */
    @HiltViewModelMap
    @gf.a_2
    @d_2
    @f_2(SearchViewModel.class)
    public abstract ViewModel bindViewModel(SearchViewModel vm);
  }
}
