package com.brirevik.android.app.ui.page.main.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the MainViewModel type and its class name used as a map key.
 */
@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class MainViewModelKeys {
  @KeepFieldType
  public static MainViewModel viewModel;

  /**
   * Must equal MainViewModel's fully qualified name. Update it if the class is renamed or moved.
   */
  public static String className = "com.brirevik.android.app.ui.page.main.viewmodel.MainViewModel";
}
