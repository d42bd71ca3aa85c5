/*
 * Registers ShortDirViewModel with Hilt in two parts. One module, installed in the
 * activity-retained component, adds the class to the view-model key set. The other, installed in
 * the view-model component, puts the instance into the class-keyed view-model map. Both use the
 * same lazy class key, so the two entries line up for the same class.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ShortDirViewModel.class
)
public final class ShortDirViewModelHiltModules {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ShortDirViewModelInstallModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortDirViewModel.class)
    // Puts the view model's class into the Hilt view model key set.
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // The returned value is constant true; the key set cares about the class key contributed
      // here.
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ShortDirViewModelBindingModule {
    /**
     * Declared with Binds, so the instance placed in the map is whatever Dagger builds for
     * ShortDirViewModel, not one made in this module.
     */
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortDirViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortDirViewModel viewmodel);
  }
}
