/*
 * Builds RechargeRecordViewModel instances, each from a SavedStateHandle taken from the provider
 * passed in at construction.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class RechargeRecordViewModelFactory implements Factory<RechargeRecordViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public RechargeRecordViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RechargeRecordViewModel get() {
    // Asks the provider on every call and hands the result to newInstance, so each get()
    // constructs a new view model.
    return newInstance(savedStateHandleProvider.get());
  }

  /**
   * Static entry points let callers build the factory or a view model without holding a factory
   * instance.
   */
  public static RechargeRecordViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RechargeRecordViewModelFactory(savedStateHandleProvider);
  }

  public static RechargeRecordViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new RechargeRecordViewModel(savedStateHandle);
  }
}
