package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.internal.e_2
@dagger.internal.j_2
public final class ReceivedInfoViewModelKeyHolder {
  @dagger.internal.m_2
  public static ReceivedInfoViewModel viewModel;

  /**
   * A plain string, so renaming or moving ReceivedInfoViewModel leaves it stale.
   */
  public static String className =
      "com.brirevik.android.app.ui.page.me.coinsandbonus.ReceivedInfoViewModel";
}
