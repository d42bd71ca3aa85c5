package com.brirevik.android.app.ui.page.main.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the MainViewModel type and its class name used as a map key.
 */
@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class MainViewModelInfo {
  /**
   * Same literal as MainViewModelKeys.className. Both must change together.
   */
  public static String className = "com.brirevik.android.app.ui.page.main.viewmodel.MainViewModel";

  @KeepFieldType
  public static MainViewModel viewModel;
}
