package com.brirevik.android.app.ui.page.me.mywallet;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.s_2;
import dagger.internal.v_2;
import dagger.internal.w_2;

@e_2
@v_2
@w_2
public final class MyWalletViewModel_Factory implements h_2<MyWalletViewModel> {
  public final s_2<SavedStateHandle> savedStateHandleProvider;

  public MyWalletViewModel_Factory(s_2<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each call reads the provider again and constructs a new MyWalletViewModel, so nothing is
   * cached between calls.
   */
  @Override
  public MyWalletViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static MyWalletViewModel_Factory create(
      s_2<SavedStateHandle> savedStateHandleProvider) {
    return new MyWalletViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * This skips the provider, so the caller must supply the SavedStateHandle itself.
   */
  public static MyWalletViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MyWalletViewModel(savedStateHandle);
  }
}
