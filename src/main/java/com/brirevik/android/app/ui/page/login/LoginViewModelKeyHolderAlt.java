package com.brirevik.android.app.ui.page.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Holds the view model's class name used as its map key.
@DaggerGenerated
@IdentifierNameString
public final class LoginViewModelKeyHolderAlt {
  /**
   * Same key as LoginViewModelKeyHolder. Both strings must stay equal to LoginViewModel's
   * qualified name.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.login.LoginViewModel";

  @KeepFieldType
  public static LoginViewModel viewModel;
}
