/*
 * Registers TeenModeViewModel with Hilt in two steps, both keyed by its lazy class key. A provider
 * method in the activity-retained component puts the class into the Hilt view model key set. A
 * binding in the view model component puts the injected instance into the Hilt view model map as a
 * ViewModel.
 */
package com.brirevik.android.app.ui.page.me.teenmode;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = TeenModeViewModel.class)
public final class TeenModeViewModelModule {

    @Module
    @InstallIn({ActivityRetainedComponent.class})
    public static final class TeenModeEnabledModule {

        // Registers the view model class in the set of Hilt view model keys
        @Provides
        @IntoMap
        @LazyClassKey(TeenModeViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        public static boolean provideTeenModeEnabled() {
            // The key carries the registration and the boolean is only the map value;
            // TeenModeEnabledProvider reads this same true.
            return true;
        }
    }

    @Module
    @InstallIn({ViewModelComponent.class})
    public abstract static class TeenModeBindingModule {

        @Binds
        @IntoMap
        @LazyClassKey(TeenModeViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        public abstract ViewModel bindViewModel(TeenModeViewModel viewModel);
    }
}
