/*
 * Keeps ReceivedViewModel's class name as a string and a typed field, so lazy class keys can name
 * it.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class ReceivedViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModel";

  @dagger.internal.KeepFieldType
  public static ReceivedViewModel viewModel;
}
