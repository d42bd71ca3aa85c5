/*
 * Registers UnlockedChapterViewModel with Hilt through two modules keyed by the same lazy class
 * key. BindingModule, in the ViewModel component, places the injected instance into the Hilt
 * ViewModel map. EnabledModule, in the activity-retained component, contributes true to the key
 * set that Hilt's factory checks to decide whether it creates this class.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.ViewModel;

import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = UnlockedChapterViewModel.class)
public final class UnlockedChapterViewModelModule {

    /**
     * Binding Module
     */
    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public static abstract class BindingModule {

        @dagger.Binds
        @IntoMap
        @dagger.multibindings.LazyClassKey(UnlockedChapterViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
        public abstract ViewModel bindViewModel(UnlockedChapterViewModel viewModel);

    }


    /**
     * Marks UnlockedChapterViewModel as present in the view model key set.
     */
    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class EnabledModule {
        /**
         * Static so UnlockedChapterKeySetProvider can call it directly, without a module instance;
         * it returns the constant declared below.
         */
        @dagger.Provides
        @IntoMap
        @dagger.multibindings.LazyClassKey(UnlockedChapterViewModel.class)
        @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
        public static boolean provideEnabled() {
            return enabled;
        }

        private static final boolean enabled = true;
    }

}
