package com.brirevik.android.app.ui.page.book.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model's class name for the lazy class key of the binding.
@DaggerGenerated
@IdentifierNameString
public final class OfflineDownloadViewModelClassHolder {
  /**
   * Must equal the view model's fully qualified name, or the lazy key fails.
   */
  public static String className = "com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel";

  /**
   * Kept for its type only, protecting the class from shrinking.
   */
  @KeepFieldType
  public static OfflineDownloadViewModel instance;
}
