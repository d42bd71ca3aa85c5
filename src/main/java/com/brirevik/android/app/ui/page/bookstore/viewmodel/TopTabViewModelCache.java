package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import dagger.internal.m_2;

@dagger.internal.e_2
@dagger.internal.j_2
public final class TopTabViewModelCache {
  /**
   * Null until something assigns it, so callers must check before use.
   */
  @m_2
  public static TopTabViewModel instance = null;

  /**
   * Fully qualified name of TopTabViewModel.
   */
  public static String className = "com.brirevik.android.app.ui.page.bookstore.viewmodel.TopTabViewModel";
}
