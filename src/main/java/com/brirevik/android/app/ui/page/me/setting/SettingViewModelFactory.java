/*
 * Creates SettingViewModel instances, each from a SavedStateHandle obtained from the provider
 * given to the constructor.
 */
package com.brirevik.android.app.ui.page.me.setting;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SettingViewModelFactory implements Factory<SettingViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public SettingViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SettingViewModel get() {
    // The provider is queried on every call, and each get() constructs a new view model.
    return newInstance(savedStateHandleProvider.get());
  }

  /**
   * Static helpers build the factory or a view model without needing a factory instance.
   */
  public static SettingViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SettingViewModelFactory(savedStateHandleProvider);
  }

  public static SettingViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new SettingViewModel(savedStateHandle);
  }
}
