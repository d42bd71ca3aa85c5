/*
 * Declares a static BookstoreViewModel slot that starts as null and a mutable string holding that
 * view model's fully qualified class name.
 */
package com.brirevik.android.app.ui.page.bookstore.viewmodel;

import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class BookstoreViewModelHolder {
  @KeepFieldType
  public static BookstoreViewModel instance = null;

  public static String className = "com.brirevik.android.app.ui.page.bookstore.viewmodel.BookstoreViewModel";
}
