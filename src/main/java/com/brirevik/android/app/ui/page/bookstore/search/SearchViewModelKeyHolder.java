/*
 * Names SearchViewModel for lazy map keys. @IdentifierNameString lets the string track renames,
 * and @KeepFieldType keeps the class from being stripped.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SearchViewModelKeyHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.search.SearchViewModel";

  @KeepFieldType
  public static SearchViewModel searchViewModel;
}
