/*
 * Hilt modules that register H5ViewModel. One binds it into the Hilt view-model map under its
 * class key, in the ViewModel component. The other adds that key to the key set, in the
 * activity-retained component.
 */
package com.brirevik.android.app.ui.page.web.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = H5ViewModel.class)
public final class H5ViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @LazyClassKey(H5ViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(H5ViewModel vm);
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewModelKeySetModule {
    @Provides
    @dagger.multibindings.IntoMap
    @LazyClassKey(H5ViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      // A constant true; ViewModelKeySetProvider returns this same value through isEnabled().
      return true;
    }
  }
}
