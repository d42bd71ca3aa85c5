package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.SavedStateHandle;

@dagger.internal.e_2
@dagger.internal.v_2
@dagger.internal.w_2
public final class MoreNodeStyleFiveViewModelFactory implements dagger.internal.h_2<MoreNodeStyleFiveViewModel> {
  public final dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider;

  public MoreNodeStyleFiveViewModelFactory(dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MoreNodeStyleFiveViewModel get() {
    // The provider is queried again on each call.
    return newInstance(savedStateHandleProvider.get());
  }

  public static MoreNodeStyleFiveViewModelFactory create(
      dagger.internal.s_2<SavedStateHandle> savedStateHandleProvider) {
    return new MoreNodeStyleFiveViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Static path for callers that already hold the SavedStateHandle.
   */
  public static MoreNodeStyleFiveViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MoreNodeStyleFiveViewModel(savedStateHandle);
  }
}
