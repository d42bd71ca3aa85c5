package com.brirevik.android.app.ui.page.book.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model's class name for the lazy class key of the key set entry.
@DaggerGenerated
@IdentifierNameString
public final class BookViewModelKeyClassHolder {
  /**
   * Must match the view model's fully qualified name for the key set lookup.
   */
  public static String className = "com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel";

  /**
   * Kept for its type only, so shrinking does not strip the class.
   */
  @KeepFieldType
  public static BookViewModel instance;
}
