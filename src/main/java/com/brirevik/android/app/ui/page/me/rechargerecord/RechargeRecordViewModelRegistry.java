/*
 * Keeps RechargeRecordViewModel's fully qualified name as a string, marked so that a shrinker
 * keeps it in step with any renaming of the class.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class RechargeRecordViewModelRegistry {
  public static String className = "com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordViewModel";

  // Only holds the type so the class survives shrinking.
  @KeepFieldType
  public static RechargeRecordViewModel viewModel;
}
