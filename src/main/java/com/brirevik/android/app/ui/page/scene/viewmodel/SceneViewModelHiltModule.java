package com.brirevik.android.app.ui.page.scene.viewmodel;

import androidx.lifecycle.ViewModel;

import gf.h_2;
import gf.i_2;

import lg.f_2;

@vf.a_2(topLevelClass = SceneViewModel.class)
public final class SceneViewModelHiltModule {
  @h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class BindsModule {
    /**
     * Binds SceneViewModel into the ViewModel map, keyed by its class, so the default factory can
     * create it by class.
     */
    @gf.a_2
    @lg.d_2
    @f_2(SceneViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindSceneViewModel(SceneViewModel viewModel);
  }

  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class KeySetModule {
    @i_2
    @lg.d_2
    @f_2(SceneViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideKeySetEnabled() {
      // This constant is what SceneViewModelKeySetProvider.get returns for the SceneViewModel key.
      return true;
    }
  }
}
