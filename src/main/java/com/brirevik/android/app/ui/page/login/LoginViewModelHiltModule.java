/*
 * Registers LoginViewModel with Hilt's view model machinery in two parts. The binds module puts
 * the instance into the view model map in ViewModelComponent. The key-set module marks its class
 * key as present in ActivityRetainedComponent by contributing true.
 */
package com.brirevik.android.app.ui.page.login;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = LoginViewModel.class)
public final class LoginViewModelHiltModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelBindsModule {
    /**
     * Keyed by class through LazyClassKey, matching the key-set entry below.
     */
    @dagger.Binds
    @IntoMap
    @LazyClassKey(LoginViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(LoginViewModel viewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewModelKeySetModule {
    @dagger.Provides
    @IntoMap
    @LazyClassKey(LoginViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideKeySetEnabled() {
      return true;
    }
  }
}
