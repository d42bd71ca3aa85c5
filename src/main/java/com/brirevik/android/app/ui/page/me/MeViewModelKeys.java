package com.brirevik.android.app.ui.page.me;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.m_2;

/**
 * Holds the MeViewModel type and its class name used as a map key.
 */
@e_2
@j_2
public final class MeViewModelKeys {
  @m_2
  public static MeViewModel viewModel;

  /**
   * Must equal MeViewModel's fully qualified name. Keep it in step with any rename or move.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.MeViewModel";
}
