/*
 * Holds a static field typed as DownladsViewModel and that view model's fully qualified class name
 * as a string; the class has no methods or logic.
 */
package com.brirevik.android.app.ui.page.me.download;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DownladsViewModelHolder {
  @KeepFieldType
  public static DownladsViewModel viewModel;

  public static String className =
      "com.brirevik.android.app.ui.page.me.download.DownladsViewModel";
}
