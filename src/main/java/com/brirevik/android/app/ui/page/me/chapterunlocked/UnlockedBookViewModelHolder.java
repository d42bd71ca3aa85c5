/*
 * Holds UnlockedBookViewModel's fully qualified name in className and declares a static field of
 * that type; nothing here assigns viewModel, so it stays null.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.IdentifierNameString;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class UnlockedBookViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModel";

  @dagger.internal.KeepFieldType
  public static UnlockedBookViewModel viewModel;
}
