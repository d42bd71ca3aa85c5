/*
 * Registers SceneViewModel with Hilt's view model lookup in two halves that share the same class
 * key. One half binds the instance into the ViewModel map inside the view model component. The
 * other adds a true entry to the key set inside the activity-retained component.
 */
package com.brirevik.android.app.ui.page.scene.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = SceneViewModel.class)
public final class SceneViewModelHiltModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @LazyClassKey(SceneViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindSceneViewModel(SceneViewModel viewModel);
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeySetModule {
    /**
     * Only the presence of the key matters; the value is the constant true.
     */
    @Provides
    @dagger.multibindings.IntoMap
    @LazyClassKey(SceneViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideKeySetEnabled() {
      return true;
    }
  }
}
