package com.brirevik.android.app.ui.page.web.viewmodel;

import dagger.internal.j_2;
import dagger.internal.m_2;

@dagger.internal.e_2
@j_2
public final class H5ViewModelRefHolder {
  /**
   * Static and not assigned in this class, so it stays null until something sets it.
   */
  @m_2
  public static H5ViewModel instance;

  /**
   * Fully qualified name of {@link H5ViewModel}.
   */
  public static String h5ViewModelClassName = "com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel";
}
