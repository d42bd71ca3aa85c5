package com.brirevik.android.app.ui.page.me.setting;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SettingViewModelRegistry {
  /**
   * Must equal the full package and class name of SettingViewModel, or the name no longer matches
   * the class.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.setting.SettingViewModel";

  // Only holds the type so the class survives shrinking.
  @KeepFieldType
  public static SettingViewModel viewModel;
}
