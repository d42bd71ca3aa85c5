package com.brirevik.android.app.ui.page.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Holds the view model's class name used as its map key.
@DaggerGenerated
@IdentifierNameString
public final class LoginViewModelKeyHolder {
  /**
   * Must equal LoginViewModel's fully qualified name, because it serves as the map key.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.login.LoginViewModel";

  @KeepFieldType
  public static LoginViewModel viewModel;
}
