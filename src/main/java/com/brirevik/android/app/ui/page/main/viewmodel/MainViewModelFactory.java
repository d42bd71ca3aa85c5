/*
 * Builds MainViewModel instances for Dagger: an instance holds a SavedStateHandle provider, and
 * each get() call takes a handle from it and passes it to the constructor. The static create and
 * newInstance methods offer the same two steps without a held instance.
 */
package com.brirevik.android.app.ui.page.main.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class MainViewModelFactory implements Factory<MainViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public MainViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MainViewModel get() {
    // A new view model is made on every call, and nothing is cached here.
    return newInstance(savedStateHandleProvider.get());
  }

  public static MainViewModelFactory create(Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MainViewModelFactory(savedStateHandleProvider);
  }

  public static MainViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new MainViewModel(savedStateHandle);
  }
}
