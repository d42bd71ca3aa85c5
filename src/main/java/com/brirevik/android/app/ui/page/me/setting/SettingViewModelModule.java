/*
 * Registers SettingViewModel for Hilt's view-model lookup using two map entries keyed by the view
 * model class. The key-set module, in the activity-retained component, contributes a true entry
 * marking the class as provided by Hilt. The binding module, in the view-model component, maps the
 * same key to the ViewModel instance that Dagger constructs. Hilt's factory relies on both
 * entries.
 */
package com.brirevik.android.app.ui.page.me.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = SettingViewModel.class)
public final class SettingViewModelModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class SettingKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(SettingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class SettingBindingModule {
    @Binds
    @IntoMap
    @LazyClassKey(SettingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel provide(SettingViewModel vm);
  }
}
