/*
 * Keeps ConsumedViewModel's class name as a string and a typed field, so lazy class keys can name
 * it.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ConsumedViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModel";

  @dagger.internal.KeepFieldType
  public static ConsumedViewModel viewModel;
}
