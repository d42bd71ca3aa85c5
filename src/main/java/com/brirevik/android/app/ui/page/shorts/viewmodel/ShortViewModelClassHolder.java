package com.brirevik.android.app.ui.page.shorts.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Class name backing the lazy class key of the view model.
@DaggerGenerated
@IdentifierNameString
public final class ShortViewModelClassHolder {
  /**
   * Must equal ShortViewModel's fully qualified name, or the key no longer names the class.
   */
  public static String className = "com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel";

  /**
   * Never assigned here; only its declared type matters.
   */
  @KeepFieldType
  public static ShortViewModel viewModel;
}
