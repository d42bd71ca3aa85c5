/*
 * Dagger factory for LoginViewModel. Each get() takes a SavedStateHandle from the provider given
 * at creation and constructs a fresh view model through newInstance, with no caching between
 * calls.
 */
package com.brirevik.android.app.ui.page.login;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LoginViewModelFactory implements Factory<LoginViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public LoginViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static LoginViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LoginViewModelFactory(savedStateHandleProvider);
  }

  /**
   * Used by get(), and usable directly wherever a SavedStateHandle is already at hand.
   */
  public static LoginViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new LoginViewModel(savedStateHandle);
  }
}
