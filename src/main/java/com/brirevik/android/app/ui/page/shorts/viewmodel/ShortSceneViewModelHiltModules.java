/*
 * Registers ShortSceneViewModel with Hilt in two parts. A module in the activity-retained
 * component puts its class into the view-model key set. An abstract module in the view-model
 * component binds the instance into the class-keyed view-model map. Both entries use the same lazy
 * class key, so they refer to the same view model.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ShortSceneViewModel.class
)
public final class ShortSceneViewModelHiltModules {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ShortSceneViewModelInstallModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortSceneViewModel.class)
    // Puts the view model's class into the Hilt view model key set.
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Constant true; what this provider contributes is the class key, not a switch.
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ShortSceneViewModelBindingModule {
    /**
     * A Binds method has no body; Dagger supplies the ShortSceneViewModel it builds as the map
     * value.
     */
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ShortSceneViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortSceneViewModel viewmodel);
  }
}
