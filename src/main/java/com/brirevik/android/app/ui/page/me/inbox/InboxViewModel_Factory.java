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
public final class InboxViewModel_Factory implements h_2<InboxViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public InboxViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each call reads the provider again and constructs a new InboxViewModel, so nothing is cached
   * between calls.
   */
  @Override
  public InboxViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static InboxViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new InboxViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * This skips the provider, so the caller must supply the SavedStateHandle itself.
   */
  public static InboxViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new InboxViewModel(savedStateHandle);
  }
}
