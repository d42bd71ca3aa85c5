/*
 * Registers ActivityMessagesViewModel with Hilt through two nested modules that share the same
 * lazy class key.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = ActivityMessagesViewModel.class
)
public final class ActivityMessagesViewModelModules {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindModule {
    /**
     * Adds the injected ActivityMessagesViewModel as a ViewModel entry in the HiltViewModelMap of
     * ViewModelComponent.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ActivityMessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(ActivityMessagesViewModel vm);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Contributes true under the same key to the key set in ActivityRetainedComponent, which marks
     * the class as one that Hilt's factory builds. The instance itself still comes from
     * BindModule.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ActivityMessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() { return true; }
  }
}
