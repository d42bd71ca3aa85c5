package com.brirevik.android.app.ui.page.me;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the MeViewModel type and its class name used as a map key.
 */
@DaggerGenerated
@IdentifierNameString
public final class MeViewModelInfo {
  /**
   * Same literal as MeViewModelKeys.className. Change both together.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.MeViewModel";

  @KeepFieldType
  public static MeViewModel viewModel;
}
