package com.brirevik.android.app.ui.page.main.viewmodel;

import dagger.internal.j_2;
import dagger.internal.m_2;

/**
 * Holds the MainViewModel type and its class name used as a map key.
 */
@dagger.internal.e_2
@j_2
public final class MainViewModelKeys {
  @m_2
  public static MainViewModel viewModel;

  /**
   * Must equal MainViewModel's fully qualified name. Update it if the class is renamed or moved.
   */
  public static String className = "com.brirevik.android.app.ui.page.main.viewmodel.MainViewModel";
}
