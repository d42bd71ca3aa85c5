/*
 * Keeps SearchViewModel reachable by name for lazy class keys. The annotated string is updated on
 * rename, and the typed field retains the class.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SearchViewModelHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.search.SearchViewModel";

  @KeepFieldType
  public static SearchViewModel searchViewModel;
}
