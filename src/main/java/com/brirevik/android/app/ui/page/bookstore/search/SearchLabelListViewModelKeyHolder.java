/*
 * Stores SearchLabelListViewModel's qualified name for lazy map keys. A shrinker may rewrite the
 * string on renaming, and the typed field keeps that class in the build.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SearchLabelListViewModelKeyHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListViewModel";

  @KeepFieldType
  public static SearchLabelListViewModel searchLabelListViewModel;
}
