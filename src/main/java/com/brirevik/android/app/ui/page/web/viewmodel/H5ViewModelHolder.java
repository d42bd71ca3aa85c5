/*
 * Dagger holder that names H5ViewModel twice, as a static field type and as a class-name string,
 * both carrying Dagger's keep annotations.
 */
package com.brirevik.android.app.ui.page.web.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class H5ViewModelHolder {
  @KeepFieldType
  public static H5ViewModel instance;

  /**
   * Fully qualified name of {@link H5ViewModel}.
   */
  public static String h5ViewModelClassName = "com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel";
}
