package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2
@w_2
public final class UnlockedChapterViewModel_Factory implements dagger.internal.h_2<UnlockedChapterViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public UnlockedChapterViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each call reads the SavedStateHandle from the provider and builds a new view model. Nothing is
   * cached here.
   */
  @Override
  public UnlockedChapterViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static UnlockedChapterViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new UnlockedChapterViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * This is static, so callers can build the view model straight from a handle without creating a
   * factory.
   */
  public static UnlockedChapterViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new UnlockedChapterViewModel(savedStateHandle);
  }
}
