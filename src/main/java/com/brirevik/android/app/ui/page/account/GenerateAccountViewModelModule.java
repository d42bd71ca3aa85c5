package com.brirevik.android.app.ui.page.account;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.i_2;

@vf.a_2(topLevelClass = GenerateAccountViewModel.class)
public final class GenerateAccountViewModelModule {

    /**
     * Binds GenerateAccountViewModel into the view model map under its class key.
     */
    @gf.h_2
    @if_.e_2(kf.f_2.class)
    public abstract static class ViewModelBindingModule {
        @gf.a_2
        @lg.d_2
        @lg.f_2(GenerateAccountViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(GenerateAccountViewModel vm);
    }

    /**
     * Marks GenerateAccountViewModel's key as present in the key set.
     */
    @gf.h_2
    @if_.e_2(kf.b_2.class)
    public static final class ViewModelKeySetModule {
        @i_2
        @lg.d_2
        @lg.f_2(GenerateAccountViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean provideKeySetEnabled() {
            // Always true; returning false would drop the key.
            return true;
        }
    }
}
