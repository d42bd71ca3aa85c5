package com.brirevik.android.app.ui.page.audio.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

@vf.a_2(
    topLevelClass = ShortAudioSceneViewModel.class
)
public final class ShortAudioSceneViewModelModule {

  /**
   * Puts the view model into the Hilt view-model map, keyed by its class.
   */
  @h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ViewModelBindingModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(ShortAudioSceneViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(ShortAudioSceneViewModel vm);
  }

  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class ViewModelFlagModule {
    /**
     * The key-set entry only marks the class as present, so the value is always true.
     */
    @lg.d_2
    @lg.f_2(ShortAudioSceneViewModel.class)
    @HiltViewModelMap.KeySet
    @i_2
    public static boolean provideFlag() {
      return true;
    }
  }
}
