/*
 * Stores UnlockedBookViewModel's fully qualified name in className along with a static field typed
 * as that class, which no code here assigns.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.IdentifierNameString;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class UnlockedBookViewModelRef {
  public static String className = "com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModel";

  @dagger.internal.KeepFieldType
  public static UnlockedBookViewModel viewModel;
}
