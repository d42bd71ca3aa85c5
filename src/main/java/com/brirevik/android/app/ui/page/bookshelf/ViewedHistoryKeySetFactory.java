/*
 * Supplies the Boolean for ViewedHistoryViewModel's key set entry by calling the module's
 * isEnabled, which always returns true. A single shared instance sits in InstanceHolder and is
 * created by the JVM when getInstance is first called.
 */
package com.brirevik.android.app.ui.page.bookshelf;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewedHistoryKeySetFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeySet();
  }

  public static ViewedHistoryKeySetFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideKeySet() {
    return ViewedHistoryViewModelModule.ViewedHistoryViewModelProvidesModule.isEnabled();
  }

  public static final class InstanceHolder {
    public static final ViewedHistoryKeySetFactory INSTANCE = new ViewedHistoryKeySetFactory();
  }
}
