/*
 * Keeps MoreNodeStyleFiveViewModel reachable by name for lazy class keys. @IdentifierNameString
 * lets a shrinker rewrite the string when it renames the class, and @KeepFieldType keeps the
 * field's declared type.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class MoreNodeStyleFiveViewModelHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModel";

  @KeepFieldType
  public static MoreNodeStyleFiveViewModel moreNodeStyleFiveViewModel;
}
