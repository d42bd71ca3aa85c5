/*
 * Records BookshelfViewModel's fully qualified name and type; the annotations tell the shrinker
 * the string is a class name and that the field's type must survive.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class BookshelfViewModelRegistry {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookshelf.BookshelfViewModel";

  @KeepFieldType
  public static BookshelfViewModel bookshelfViewModel;
}
