/*
 * Registers TaskCenterViewModel with Hilt's view model maps in two halves, both keyed lazily by
 * the TaskCenterViewModel class.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModel.class)
public final class TaskCenterViewModelModule {

  /**
   * Binds the injected TaskCenterViewModel into the HiltViewModelMap inside ViewModelComponent, so
   * that each view model component can build it.
   */
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class TaskCenterViewModelBindsModule {
    /**
     * The binding for TaskCenterViewModel
     */
    @dagger.Binds
    @IntoMap
    @LazyClassKey(TaskCenterViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindTaskCenterViewModel(TaskCenterViewModel vm);
  }

  /**
   * Installed in ActivityRetainedComponent. This half marks the class as a Hilt view model in the
   * key set that Hilt's factory checks.
   */
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class TaskCenterViewModelKeySetModule {
    /**
     * The binding to provide a class set value to the HiltViewModelMap for TaskCenterViewModel
     */
    @Provides
    @IntoMap
    @LazyClassKey(TaskCenterViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideKeySetValue() {
      // Only the entry's presence matters. The class key carries the meaning, and the value is
      // always true.
      return true;
    }
  }
}
