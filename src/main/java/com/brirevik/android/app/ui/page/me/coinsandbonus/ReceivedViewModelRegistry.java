package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ReceivedViewModelRegistry {
  public static String className = "com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedViewModel";

  @dagger.internal.m_2
  public static ReceivedViewModel viewModel;
}
