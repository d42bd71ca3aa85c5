/*
 * Registers DebugViewModel with Hilt in two maps, each keyed lazily by its class: one in the
 * activity-retained component marks the key as present, and one in the view-model component binds
 * the class as a ViewModel.
 */
package app.debug.di;

import androidx.lifecycle.ViewModel;

import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = DebugViewModel.class)
public final class DebugViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeySetEnabledModule {
    @Provides
    @dagger.multibindings.IntoMap
    @LazyClassKey(DebugViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      return true;
    }
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelBindingModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @LazyClassKey(DebugViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(DebugViewModel viewModel);
  }
}
