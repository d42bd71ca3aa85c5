package com.brirevik.android.app.ui.page.me.about;

import dagger.internal.DaggerGenerated;
import dagger.internal.KeepFieldType;

/**
 * Holds the AboutUsViewModel type and its class name used as a map key.
 */
@DaggerGenerated
@dagger.internal.IdentifierNameString
public final class AboutUsViewModelInfo {
  /**
   * Same literal as AboutUsViewModelKeys.className. Both must change together.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.about.AboutUsViewModel";

  @KeepFieldType
  public static AboutUsViewModel viewModel;
}
