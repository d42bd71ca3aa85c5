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
public final class InteractiveMessagesViewModel_Factory implements h_2<InteractiveMessagesViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public InteractiveMessagesViewModel_Factory(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public InteractiveMessagesViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static InteractiveMessagesViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    // Equivalent to calling the constructor.
    return new InteractiveMessagesViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * Builds the ViewModel from a ready SavedStateHandle, without a provider.
   */
  public static InteractiveMessagesViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new InteractiveMessagesViewModel(savedStateHandle);
  }
}
