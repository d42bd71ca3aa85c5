/*
 * Two Dagger modules register GenerateAccountViewModel with Hilt's view model map.
 * ViewModelBindingModule binds the instance into the HiltViewModelMap under its class key in the
 * view model component. ViewModelKeySetModule adds a true entry under the same class key to the
 * activity-retained key set, and GenerateAccountKeySetProvider reads that entry too.
 */
package com.brirevik.android.app.ui.page.account;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Provides;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = GenerateAccountViewModel.class)
public final class GenerateAccountViewModelModule {

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class ViewModelBindingModule {
        @dagger.Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(GenerateAccountViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(GenerateAccountViewModel vm);
    }

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class ViewModelKeySetModule {
        @Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(GenerateAccountViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideKeySetEnabled() {
            return true;
        }
    }
}
