/*
 * Exposes the login view model key-set flag as a Factory<Boolean>. get() returns the value from
 * LoginViewModelHiltModule's provider method, which is always true. A single shared instance lives
 * in a holder class and is created the first time getInstance() touches it.
 */
package com.brirevik.android.app.ui.page.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetProvider implements Factory<Boolean> {
  public static ViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return LoginViewModelHiltModule.ViewModelKeySetModule.provideKeySetEnabled();
  }

  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static final class SingletonHolder {
    public static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
  }
}
