package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ConsumedViewModelRegistry {
  public static String className = "com.brirevik.android.app.ui.page.me.coinsandbonus.ConsumedViewModel";

  @dagger.internal.m_2
  public static ConsumedViewModel viewModel;
}
