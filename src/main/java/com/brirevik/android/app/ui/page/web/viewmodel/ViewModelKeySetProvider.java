/*
 * Stateless factory that yields H5ViewModel's key-set flag by delegating to the module's
 * provideEnabled(). A single shared instance is created lazily through the nested holder class.
 */
package com.brirevik.android.app.ui.page.web.viewmodel;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Provides the key-set entry of {@link H5ViewModel}.
 */
@dagger.internal.DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory<Boolean> {
  /**
   * Created on the first getInstance() call, relying on JVM class initialisation rather than
   * locks.
   */
  public static final class SingletonHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
  }

  public static ViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public Boolean get() {
    return isEnabled();
  }

  public static boolean isEnabled() {
    return H5ViewModelModule.ViewModelKeySetModule.provideEnabled();
  }
}
