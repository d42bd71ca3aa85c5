package com.brirevik.android.app.ui.page.shorts.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Class name backing the lazy class key of the view model.
@DaggerGenerated
@IdentifierNameString
public final class ShortDirViewModelClassHolder {
  /**
   * Must equal ShortDirViewModel's fully qualified name, so moving or renaming that class requires
   * updating it.
   */
  public static String className = "com.brirevik.android.app.ui.page.shorts.viewmodel.ShortDirViewModel";

  /**
   * Never assigned here; only its declared type matters.
   */
  @KeepFieldType
  public static ShortDirViewModel viewModel;
}
