/*
 * Mirrors the holder: keeps CoinsAndBonusDetailsViewModel's class name as a string and a typed
 * static field for lazy class-key lookup.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.DaggerGenerated
@dagger.internal.IdentifierNameString
public final class CoinsAndBonusDetailsViewModelRegistry {
  public static String className = "com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModel";

  @dagger.internal.KeepFieldType
  public static CoinsAndBonusDetailsViewModel viewModel;
}
