/*
 * Keeps a public static field typed as EditBookshelfListViewModel, starting as null, together with
 * the view model's fully qualified class name as a string.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class EditBookshelfListViewModelRegistry{

  @KeepFieldType
  public static EditBookshelfListViewModel viewModel;

  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookshelf.editlist.EditBookshelfListViewModel";
}
