package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.j_2;

@dagger.internal.e_2
@j_2
public final class UnlockedBookViewModelHolder {
  /**
   * This is the same name as UnlockedBookViewModelRef.className; keep the two in step.
   */
  public static String className = "com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookViewModel";

  @dagger.internal.m_2
  public static UnlockedBookViewModel viewModel;
}
