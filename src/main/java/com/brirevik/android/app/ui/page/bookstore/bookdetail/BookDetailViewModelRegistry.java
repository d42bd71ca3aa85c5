package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.m_2;

@e_2
@j_2
public final class BookDetailViewModelRegistry {
  /**
   * Qualified class name kept as a string; rename it together with BookDetailViewModel.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModel";

  @m_2
  public static BookDetailViewModel viewModel;
}
