/*
 * Keeps NodeMoreListStyleFiveViewModel resolvable by its name for lazy class keys. A shrinker can
 * update the @IdentifierNameString string on a rename, and @KeepFieldType preserves the field's
 * type.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class NodeMoreListStyleFiveViewModelHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveViewModel";

  @KeepFieldType
  public static NodeMoreListStyleFiveViewModel nodeMoreListStyleFiveViewModel;
}
