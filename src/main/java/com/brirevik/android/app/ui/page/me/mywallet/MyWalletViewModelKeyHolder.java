package com.brirevik.android.app.ui.page.me.mywallet;

import dagger.internal.e_2;
import dagger.internal.j_2;
import dagger.internal.m_2;

@e_2
@j_2
public final class MyWalletViewModelKeyHolder {
  /**
   * This is a plain string, so renaming or moving MyWalletViewModel will not update it.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModel";

  @m_2
  public static MyWalletViewModel instance;
}
