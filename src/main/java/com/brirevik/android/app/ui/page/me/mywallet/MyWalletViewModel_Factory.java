/*
 * Creates MyWalletViewModel for Dagger. create stores a SavedStateHandle provider, and each get
 * call pulls a handle from it and passes it to newInstance, which calls the constructor.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MyWalletViewModel_Factory implements Factory<MyWalletViewModel> {
  /**
   * The single dependency; it is queried on every get call, not when the factory is built.
   */
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public MyWalletViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MyWalletViewModel get() {
    // Each call yields a new MyWalletViewModel, and nothing is cached here.
    return newInstance(savedStateHandleProvider.get());
  }

  public static MyWalletViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MyWalletViewModel_Factory(savedStateHandleProvider);
  }

  public static MyWalletViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MyWalletViewModel(savedStateHandle);
  }
}
