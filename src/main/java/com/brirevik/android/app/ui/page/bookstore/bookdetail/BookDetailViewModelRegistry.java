/*
 * Keeps BookDetailViewModel's class name in a string field, together with a static field of that
 * type marked KeepFieldType.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class BookDetailViewModelRegistry {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailViewModel";

  @KeepFieldType
  public static BookDetailViewModel viewModel;
}
