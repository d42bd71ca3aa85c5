/*
 * Keeps UnlockedChapterViewModel's fully qualified name in className and declares a static field
 * of that class; no code here assigns viewModel, so it remains null.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.IdentifierNameString;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class UnlockedChapterViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModel";

  @dagger.internal.KeepFieldType
  public static UnlockedChapterViewModel viewModel;
}
