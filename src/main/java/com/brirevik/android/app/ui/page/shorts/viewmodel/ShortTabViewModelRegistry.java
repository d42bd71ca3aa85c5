package com.brirevik.android.app.ui.page.shorts.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Class name backing the lazy class key of the view model.
@DaggerGenerated
@IdentifierNameString
public final class ShortTabViewModelRegistry {
  /**
   * Must match ShortTabViewModel's fully qualified name, as ShortTabViewModelClassHolder.className
   * does.
   */
  public static String className = "com.brirevik.android.app.ui.page.shorts.viewmodel.ShortTabViewModel";

  /**
   * Never assigned in this class; only the field type is used.
   */
  @KeepFieldType
  public static ShortTabViewModel viewModel;
}
