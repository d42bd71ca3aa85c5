/*
 * Carries the qualified name of NodeMoreListViewModel as a string, plus a static field typed with
 * that class under KeepFieldType.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.IdentifierNameString;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class NodeMoreListViewModelRegistry {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListViewModel";

  @dagger.internal.KeepFieldType
  public static NodeMoreListViewModel viewModel;
}
