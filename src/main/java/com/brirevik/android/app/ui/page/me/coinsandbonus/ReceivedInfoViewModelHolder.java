/*
 * Holds a static field typed as ReceivedInfoViewModel and that view model's fully qualified class
 * name as a string, with no methods or logic.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ReceivedInfoViewModelHolder {
  @dagger.internal.KeepFieldType
  public static ReceivedInfoViewModel viewModel;

  public static String className =
      "com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModel";
}
