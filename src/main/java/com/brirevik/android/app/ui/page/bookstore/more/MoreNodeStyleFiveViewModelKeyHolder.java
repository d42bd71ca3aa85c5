/*
 * Carries MoreNodeStyleFiveViewModel's class name for lazy map keys. The annotated string can be
 * rewritten when the class is renamed, and the typed field stops the class from being stripped.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class MoreNodeStyleFiveViewModelKeyHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.MoreNodeStyleFiveViewModel";

  @KeepFieldType
  public static MoreNodeStyleFiveViewModel moreNodeStyleFiveViewModel;
}
