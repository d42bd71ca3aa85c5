package com.brirevik.android.app.ui.page.me;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the MeViewModel type and its class name used as a map key.
 */
@DaggerGenerated
@IdentifierNameString
public final class MeViewModelKeys {
  @KeepFieldType
  public static MeViewModel viewModel;

  /**
   * Must equal MeViewModel's fully qualified name. Keep it in step with any rename or move.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.MeViewModel";
}
