package com.brirevik.android.app.ui.page.me.chapterunlocked;

import androidx.lifecycle.ViewModel;

import lg.d_2;

/**
 * BindingModule puts UnlockedBookViewModel into the view model map. EnabledModule adds its key to
 * the key set with the value true.
 */
@vf.a_2(topLevelClass = UnlockedBookViewModel.class)
public final class UnlockedBookViewModelModule {

    /**
     * Binding Module
     */
    @gf.h_2
    @if_.e_2(kf.f_2.class)
    public static abstract class BindingModule {

        @gf.a_2
        @d_2
        @lg.f_2(UnlockedBookViewModel.class)
        @dagger.hilt.android.internal.lifecycle.e_2
        public abstract ViewModel bindViewModel(UnlockedBookViewModel viewModel);

    }


    /**
     * Marks UnlockedBookViewModel as present in the view model key set.
     */
    @gf.h_2
    @if_.e_2(kf.b_2.class)
    public static final class EnabledModule {
        @gf.i_2
        @d_2
        @lg.f_2(UnlockedBookViewModel.class)
        @dagger.hilt.android.internal.lifecycle.e_2.a_2
        public static boolean provideEnabled() {
            return enabled;
        }

        /**
         * This is fixed at true, so provideEnabled never returns anything else.
         */
        private static final boolean enabled = true;
    }

}
