/*
 * Holds NodeMoreListStyleFiveViewModel's qualified name for lazy map keys. The annotated string
 * tracks renames of the class, and the typed field keeps that class from being removed.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class NodeMoreListStyleFiveViewModelKeyHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModel";

  @KeepFieldType
  public static NodeMoreListStyleFiveViewModel nodeMoreListStyleFiveViewModel;
}
