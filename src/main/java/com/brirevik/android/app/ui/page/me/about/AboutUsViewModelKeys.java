package com.brirevik.android.app.ui.page.me.about;

import dagger.internal.DaggerGenerated;
import dagger.internal.KeepFieldType;

/**
 * Holds the AboutUsViewModel type and its class name used as a map key.
 */
@DaggerGenerated
@dagger.internal.IdentifierNameString
public final class AboutUsViewModelKeys {
  @KeepFieldType
  public static AboutUsViewModel viewModel;

  /**
   * Must equal AboutUsViewModel's fully qualified name. Update it on any rename or move.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.about.AboutUsViewModel";
}
