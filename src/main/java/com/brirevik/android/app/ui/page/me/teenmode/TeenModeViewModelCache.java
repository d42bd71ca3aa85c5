package com.brirevik.android.app.ui.page.me.teenmode;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model type and its class name for the lazy class key
@DaggerGenerated
@IdentifierNameString
public final class TeenModeViewModelCache {
  /**
   * Mirrors TeenModeViewModelHolder. The string must equal the class's fully qualified name for
   * the lazy key.
   */
  @KeepFieldType
  public static TeenModeViewModel viewModelInstance;

  public static String viewModelClassName = "com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModel";
}
