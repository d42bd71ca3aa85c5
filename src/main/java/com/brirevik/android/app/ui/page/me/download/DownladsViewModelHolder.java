package com.brirevik.android.app.ui.page.me.download;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.m_2;

@e_2
@j_2
public final class DownladsViewModelHolder {
  @m_2
  public static DownladsViewModel viewModel;

  /**
   * A plain string, so renaming or moving DownladsViewModel leaves it stale.
   */
  public static String className =
      "com.brirevik.android.app.ui.page.me.download.DownladsViewModel";
}
