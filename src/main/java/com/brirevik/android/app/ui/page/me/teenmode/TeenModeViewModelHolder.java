package com.brirevik.android.app.ui.page.me.teenmode;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model type and its class name for the lazy class key
@DaggerGenerated
@IdentifierNameString
public final class TeenModeViewModelHolder {
  /**
   * The field type keeps the class reachable. The string must equal its fully qualified name, or
   * the lazy key cannot resolve.
   */
  @KeepFieldType
  public static TeenModeViewModel viewModelInstance;

  public static String viewModelClassName = "com.brirevik.android.app.ui.page.me.teenmode.TeenModeViewModel";
}
