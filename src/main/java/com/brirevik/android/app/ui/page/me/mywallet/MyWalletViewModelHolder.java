/*
 * Names MyWalletViewModel as a string class name and as the type of a static field, both carrying
 * Dagger annotations.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class MyWalletViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.mywallet.MyWalletViewModel";

  @KeepFieldType
  public static MyWalletViewModel instance;
}
