package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@dagger.internal.e_2
@v_2
@w_2
public final class UnlockedBookViewModel_Factory implements dagger.internal.h_2<UnlockedBookViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public UnlockedBookViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each call reads the SavedStateHandle from the provider and builds a new view model. Nothing is
   * cached here.
   */
  @Override
  public UnlockedBookViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static UnlockedBookViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new UnlockedBookViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * This is static, so callers can build the view model directly from a handle without a factory.
   */
  public static UnlockedBookViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new UnlockedBookViewModel(savedStateHandle);
  }
}
