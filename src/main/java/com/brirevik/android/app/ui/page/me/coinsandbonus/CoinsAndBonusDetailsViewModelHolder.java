package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.e_2
@dagger.internal.j_2
public final class CoinsAndBonusDetailsViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsViewModel";

  @dagger.internal.m_2
  public static CoinsAndBonusDetailsViewModel viewModel;
}
