/*
 * Dagger factory that builds GenerateAccountViewModel from a SavedStateHandle provider. create
 * only wraps the provider. Each get asks the provider for a handle and calls newInstance, so every
 * call yields a new view model rather than a shared one.
 */
package com.brirevik.android.app.ui.page.account;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class GenerateAccountViewModelFactory implements Factory<GenerateAccountViewModel> {
    public final Provider<SavedStateHandle> savedStateHandleProvider;

    public GenerateAccountViewModelFactory(Provider<SavedStateHandle> savedStateHandleProvider) {
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    @Override
    public GenerateAccountViewModel get() {
        return newInstance(savedStateHandleProvider.get());
    }

    public static GenerateAccountViewModelFactory create(
            Provider<SavedStateHandle> savedStateHandleProvider) {
        return new GenerateAccountViewModelFactory(savedStateHandleProvider);
    }

    /**
     * Usable without a factory instance when a handle is already at hand; it does nothing beyond
     * calling the constructor.
     */
    public static GenerateAccountViewModel newInstance(SavedStateHandle savedStateHandle) {
        return new GenerateAccountViewModel(savedStateHandle);
    }
}
