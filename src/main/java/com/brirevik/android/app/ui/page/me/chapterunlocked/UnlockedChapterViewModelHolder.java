package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.j_2;

@dagger.internal.e_2
@j_2
public final class UnlockedChapterViewModelHolder {
  /**
   * This is the same name as UnlockedChapterViewModelRef.className; keep the two in step.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedChapterViewModel";

  @dagger.internal.m_2
  public static UnlockedChapterViewModel viewModel;
}
