/*
 * Groups two Dagger modules that register InteractiveMessagesViewModel with Hilt. The key-set
 * module, in the activity-retained component, adds a true entry under the view model's class key
 * to the KeySet map. The binds module, in the view model component, maps that same key to the
 * injected instance as a ViewModel.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = InteractiveMessagesViewModel.class)
public final class InteractiveMessagesViewModelModule {
  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class InteractiveMessagesViewModelKeySetModule {
    @dagger.Provides
    @IntoMap
    @LazyClassKey(InteractiveMessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideKeyEnabled() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public static abstract class InteractiveMessagesViewModelBindsModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(InteractiveMessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(InteractiveMessagesViewModel viewModel);
  }
}
