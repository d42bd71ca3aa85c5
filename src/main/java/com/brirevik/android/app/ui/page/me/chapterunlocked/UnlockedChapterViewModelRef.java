/*
 * Records UnlockedChapterViewModel's fully qualified name in className and declares a static field
 * typed as that class, which nothing here assigns.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.IdentifierNameString;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class UnlockedChapterViewModelRef {
  public static String className = "com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModel";

  @dagger.internal.KeepFieldType
  public static UnlockedChapterViewModel viewModel;
}
