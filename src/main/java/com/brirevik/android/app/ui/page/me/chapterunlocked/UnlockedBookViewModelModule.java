/*
 * Registers UnlockedBookViewModel with Hilt in two parts that share the same lazy class key.
 * BindingModule, installed in the ViewModel component, puts the injected instance into the Hilt
 * ViewModel map. EnabledModule, installed in the activity-retained component, adds true to the key
 * set that tells Hilt's factory this class is one it builds.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.ViewModel;

import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = UnlockedBookViewModel.class)
public final class UnlockedBookViewModelModule {

    /**
     * Binding Module
     */
    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public static abstract class BindingModule {

        @dagger.Binds
        @IntoMap
        @dagger.multibindings.LazyClassKey(UnlockedBookViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        public abstract ViewModel bindViewModel(UnlockedBookViewModel viewModel);

    }


    /**
     * Marks UnlockedBookViewModel as present in the view model key set.
     */
    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class EnabledModule {
        /**
         * Static so that UnlockedBookKeySetProvider can call it without a module instance; it
         * returns the constant below.
         */
        @dagger.Provides
        @IntoMap
        @dagger.multibindings.LazyClassKey(UnlockedBookViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            return enabled;
        }

        private static final boolean enabled = true;
    }

}
