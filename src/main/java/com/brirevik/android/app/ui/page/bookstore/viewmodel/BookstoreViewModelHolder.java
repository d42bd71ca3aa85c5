package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import dagger.internal.m_2;

@dagger.internal.e_2
@dagger.internal.j_2
public final class BookstoreViewModelHolder {
  /**
   * Null until something assigns it, so callers must check before use.
   */
  @m_2
  public static BookstoreViewModel instance = null;

  /**
   * Fully qualified name of BookstoreViewModel.
   */
  public static String className = "com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModel";
}
