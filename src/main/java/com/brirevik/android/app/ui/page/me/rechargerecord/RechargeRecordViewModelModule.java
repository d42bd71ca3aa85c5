/*
 * Registers RechargeRecordViewModel with Hilt's view-model lookup through two map entries keyed by
 * the view model class. The key-set module, in the activity-retained component, adds a true entry
 * that marks the class as provided by Hilt. The binding module, in the view-model component, maps
 * the same key to the ViewModel instance that Dagger builds. Both entries are needed for Hilt's
 * factory to create the view model.
 */
package com.brirevik.android.app.ui.page.me.rechargerecord;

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

@OriginatingElement(topLevelClass = RechargeRecordViewModel.class)
public final class RechargeRecordViewModelModule {
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class RechargeRecordKeySetModule {
    @Provides
    @IntoMap
    @LazyClassKey(RechargeRecordViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class RechargeRecordBindingModule {
    @Binds
    @IntoMap
    @LazyClassKey(RechargeRecordViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel provide(RechargeRecordViewModel vm);
  }
}
