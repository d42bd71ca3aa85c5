package com.brirevik.android.app.ui.page.bookshelf.editlist;

import dagger.internal.j_2;
import dagger.internal.m_2;

@dagger.internal.e_2
@j_2
public final class EditBookshelfListViewModelRegistry{

  @m_2
  public static EditBookshelfListViewModel viewModel;

  /**
   * Must match EditBookshelfListViewModel's fully qualified name, so update it if that class moves
   * or is renamed.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModel";
}
