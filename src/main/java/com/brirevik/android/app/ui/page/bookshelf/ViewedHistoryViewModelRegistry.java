/*
 * Records ViewedHistoryViewModel's fully qualified name and type so that, when code is shrunk, the
 * string is handled as a class name and the field's type is kept.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ViewedHistoryViewModelRegistry {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookshelf.ViewedHistoryViewModel";

  @KeepFieldType
  public static ViewedHistoryViewModel viewedHistoryViewModel;
}
