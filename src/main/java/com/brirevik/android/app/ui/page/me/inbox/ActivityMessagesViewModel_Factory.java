package com.brirevik.android.app.ui.page.me.inbox;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2
public final class ActivityMessagesViewModel_Factory implements h_2<ActivityMessagesViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public ActivityMessagesViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ActivityMessagesViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static ActivityMessagesViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    // Equivalent to calling the constructor.
    return new ActivityMessagesViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * Builds the ViewModel from a ready SavedStateHandle, bypassing the provider.
   */
  public static ActivityMessagesViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new ActivityMessagesViewModel(savedStateHandle);
  }
}
