/*
 * Keeps SearchLabelListViewModel addressable by name for lazy class keys. The annotated string
 * follows class renames, and @KeepFieldType prevents the class's removal.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SearchLabelListViewModelHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModel";

  @KeepFieldType
  public static SearchLabelListViewModel searchLabelListViewModel;
}
