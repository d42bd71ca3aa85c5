package com.brirevik.android.app.ui.page.book.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model's class name for the lazy class key of the binding.
@DaggerGenerated
@IdentifierNameString
public final class BookViewModelClassHolder {
  /**
   * Must equal the view model's fully qualified name, or the lazy class key cannot be resolved.
   */
  public static String className = "com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel";

  /**
   * The field's type keeps the class through code shrinking; its value is not read here.
   */
  @KeepFieldType
  public static BookViewModel instance;
}
