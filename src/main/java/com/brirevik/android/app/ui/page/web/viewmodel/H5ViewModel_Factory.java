/*
 * Dagger factory for H5ViewModel. get() pulls a SavedStateHandle from the stored provider and
 * passes it to newInstance, which calls the constructor. Every get() therefore builds a new view
 * model with whatever handle the provider supplies.
 */
package com.brirevik.android.app.ui.page.web.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class H5ViewModel_Factory implements Factory<H5ViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public H5ViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public H5ViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static H5ViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new H5ViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * Static route to construction for callers that already hold a handle, skipping the provider.
   */
  public static H5ViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new H5ViewModel(savedStateHandle);
  }
}
