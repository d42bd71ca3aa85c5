package com.brirevik.android.app.ui.page.book.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model's class name for the lazy class key of the key set entry.
@DaggerGenerated
@IdentifierNameString
public final class OfflineDownloadViewModelKeyClassHolder {
  /**
   * Has to stay equal to the view model's fully qualified name.
   */
  public static String className = "com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel";

  /**
   * Only the declared type matters; it keeps the class through shrinking.
   */
  @KeepFieldType
  public static OfflineDownloadViewModel instance;
}
