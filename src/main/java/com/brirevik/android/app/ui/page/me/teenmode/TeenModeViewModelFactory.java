/*
 * Builds TeenModeViewModel instances for Dagger. get reads a SavedStateHandle from the stored
 * provider at call time and passes it to the static newInstance, which calls the constructor, so
 * each get returns a new view model. The static create wraps a provider in a new factory.
 */
package com.brirevik.android.app.ui.page.me.teenmode;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TeenModeViewModelFactory implements Factory<TeenModeViewModel> {
  public final Provider<SavedStateHandle> savedStateHandleProvider;

  public TeenModeViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TeenModeViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static TeenModeViewModelFactory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new TeenModeViewModelFactory(savedStateHandleProvider);
  }

  public static TeenModeViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new TeenModeViewModel(savedStateHandle);
  }
}
