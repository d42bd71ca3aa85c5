package com.brirevik.android.app.ui.page.me.language;

import androidx.lifecycle.ViewModel;

import gf.a_2;
import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(
    topLevelClass = SelectLanguageViewModel.class
)
public final class SelectLanguageViewModelModules {
  /**
   * bindViewModel is abstract and only returns its SelectLanguageViewModel argument typed as
   * ViewModel.
   */
  @h_2
  @e_2(kf.f_2.class)
  public abstract static class BindModule {
    @a_2
    @d_2
    @f_2(SelectLanguageViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(SelectLanguageViewModel vm);
  }

  @h_2
  @e_2(kf.b_2.class)
  public static final class KeyModule {
    /**
     * provide always returns true, so the SelectLanguageViewModel key is never reported disabled.
     */
    @i_2
    @d_2
    @f_2(SelectLanguageViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provide() { return true; }
  }
}
