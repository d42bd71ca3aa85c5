package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = NodeMoreListViewModel.class)
public final class NodeMoreListViewModelModule {
  @h_2
  @e_2(kf.b_2.class)
  public static final class NodeMoreListViewModelEnabledModule {
    @HiltViewModelMap.KeySet
    @i_2
    @d_2
    @f_2(NodeMoreListViewModel.class)
    public static boolean isEnabled() {
      // Always true; presence in the key set marks NodeMoreListViewModel as injectable by Hilt.
      return true;
    }
  }

  @h_2
  @e_2(kf.f_2.class)
  public abstract static class NodeMoreListViewModelBindingModule {
    /**
     * Abstract, so Dagger supplies the implementation that exposes the view model as a ViewModel.
     */
    @HiltViewModelMap
    @gf.a_2
    @d_2
    @f_2(NodeMoreListViewModel.class)
    public abstract ViewModel bindViewModel(NodeMoreListViewModel vm);
  }
}
