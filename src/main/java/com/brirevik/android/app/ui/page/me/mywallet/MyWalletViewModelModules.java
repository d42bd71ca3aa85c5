/*
 * Registers MyWalletViewModel in Hilt's view model maps with two modules that use the same lazy
 * class key.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = MyWalletViewModel.class
)
public final class MyWalletViewModelModules {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindModule {
    /**
     * Makes the injected MyWalletViewModel available as a ViewModel entry in ViewModelComponent's
     * HiltViewModelMap.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MyWalletViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(MyWalletViewModel vm);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Marks MyWalletViewModel as present in the key set of ActivityRetainedComponent. The Hilt
     * factory checks this set, and the instance itself comes from BindModule.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MyWalletViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() { return true; }
  }
}
