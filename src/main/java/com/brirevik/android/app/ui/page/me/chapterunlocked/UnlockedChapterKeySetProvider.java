package com.brirevik.android.app.ui.page.me.chapterunlocked;

import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@w_2
public final class UnlockedChapterKeySetProvider implements dagger.internal.h_2<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  /**
   * Returns one shared instance, created on first access through InstanceHolder.
   */
  public static UnlockedChapterKeySetProvider create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to EnabledModule, so the result is always true.
   */
  public static boolean provideKeySet() {
    return UnlockedChapterViewModelModule.EnabledModule.provideEnabled();
  }

  public static final class InstanceHolder {
    public static final UnlockedChapterKeySetProvider INSTANCE = new UnlockedChapterKeySetProvider();
  }
}
