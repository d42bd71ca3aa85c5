package com.brirevik.android.app.ui.page.taskcenter;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

import if_.e_2;

import lg.d_2;
import lg.f_2;

@vf.a_2(topLevelClass = com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModel.class)
public final class TaskCenterViewModelModule {

  /**
   * Binds TaskCenterViewModel into the Hilt view model map under its own class key.
   */
  @h_2
  @e_2(kf.f_2.class)
  public abstract static class TaskCenterViewModelBindsModule {
    /**
     * The binding for TaskCenterViewModel
     */
    @gf.a_2
    @d_2
    @f_2(TaskCenterViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindTaskCenterViewModel(TaskCenterViewModel vm);
  }

  @h_2
  @e_2(kf.b_2.class)
  public static final class TaskCenterViewModelKeySetModule {
    /**
     * The binding to provide a class set value to the HiltViewModelMap for TaskCenterViewModel
     */
    @i_2
    @d_2
    @f_2(TaskCenterViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideKeySetValue() {
      // Constant, so TaskCenterViewModelKeySetProvider.isKeySetEnabled always returns true as
      // well.
      return true;
    }
  }
}
