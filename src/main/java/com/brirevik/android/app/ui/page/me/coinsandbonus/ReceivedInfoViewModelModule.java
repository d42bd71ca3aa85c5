/*
 * Groups two Dagger modules that register ReceivedInfoViewModel with Hilt. The key-set module,
 * installed in the activity-retained component, puts a true entry under the view model's class key
 * into the KeySet map. The binds module, installed in the view model component, maps that same key
 * to the injected instance as a ViewModel.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = ReceivedInfoViewModel.class)
public final class ReceivedInfoViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ReceivedInfoViewModelKeySetModule {
    @Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ReceivedInfoViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideKeyEnabled() {
      return true;
    }
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class ReceivedInfoViewModelBindsModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ReceivedInfoViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(ReceivedInfoViewModel viewModel);
  }
}
