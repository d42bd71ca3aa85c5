/*
 * Registers ConsumedViewModel with Hilt under its class as a lazy key. One module puts a true
 * key-set entry into the activity-retained component, and the other binds the class to the view
 * model as a ViewModel in the view model component.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

import androidx.lifecycle.ViewModel;

import dagger.Module;
import dagger.Provides;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = ConsumedViewModel.class)
public final class ConsumedViewModelModule {
  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ConsumedViewModelEnabledModule {
    @Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ConsumedViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Constant true, so the key-set entry never marks this view model as disabled.
      return true;
    }
  }

  @Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ConsumedViewModelBindsModule {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(ConsumedViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(ConsumedViewModel viewModel);
  }
}
