package com.brirevik.android.app.ui.page.me.about;

import dagger.internal.e_2;
import dagger.internal.m_2;

/**
 * Holds the AboutUsViewModel type and its class name used as a map key.
 */
@e_2
@dagger.internal.j_2
public final class AboutUsViewModelKeys {
  @m_2
  public static AboutUsViewModel viewModel;

  /**
   * Must equal AboutUsViewModel's fully qualified name. Update it on any rename or move.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.about.AboutUsViewModel";
}
