package com.brirevik.android.app.ui.page.bookshelf;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = ViewedHistoryViewModel.class)
public final class ViewedHistoryViewModelModule {
  /**
   * Binds ViewedHistoryViewModel into the view-model map, keyed by its class.
   */
  @h_2
  @e_2(kf.f_2.class)
  public static abstract class ViewedHistoryViewModelBindsModule {
    @gf.a_2
    @d_2
    @f_2(ViewedHistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewedHistoryViewModel(
        ViewedHistoryViewModel viewedHistoryViewModel);
  }

  /**
   * isEnabled() always returns true, so the class key is always included in the key set.
   */
  @h_2
  @e_2(kf.b_2.class)
  public static final class ViewedHistoryViewModelProvidesModule {
    @i_2
    @d_2
    @f_2(ViewedHistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      return true;
    }
  }
}
