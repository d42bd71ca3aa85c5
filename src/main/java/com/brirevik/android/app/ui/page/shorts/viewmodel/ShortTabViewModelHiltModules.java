/*
 * Registers ShortTabViewModel with Hilt in two parts. A module in the activity-retained component
 * adds the class to the view-model key set. An abstract module in the view-model component binds
 * the instance into the class-keyed view-model map. Both use one lazy class key, so the set entry
 * and the map entry name the same class.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ShortTabViewModel.class
)
public final class ShortTabViewModelHiltModules {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ShortTabViewModelInstallModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortTabViewModel.class)
    // Puts the view model's class into the Hilt view model key set.
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Always true; the entry matters by its key, the view model's class.
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ShortTabViewModelBindingModule {
    /**
     * Binds with no body: the map value is the ShortTabViewModel instance that Dagger constructs.
     */
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortTabViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortTabViewModel viewmodel);
  }
}
