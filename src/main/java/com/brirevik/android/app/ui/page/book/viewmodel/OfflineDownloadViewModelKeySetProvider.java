/*
 * Dagger factory behind the key-set entry for OfflineDownloadViewModel. It is stateless, so
 * getInstance hands out one shared instance, and every get() returns the module's constant.
 */
package com.brirevik.android.app.ui.page.book.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class OfflineDownloadViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result to Boolean to satisfy the Factory contract.
    return isEnabled();
  }

  public static boolean isEnabled() {
    return OfflineDownloadViewModelHiltModule.OfflineDownloadViewModelEnabledModule.provideEnabled();
  }

  public static OfflineDownloadViewModelKeySetProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first loaded, which happens only on the first getInstance
     * call.
     */
    public static final OfflineDownloadViewModelKeySetProvider INSTANCE = new OfflineDownloadViewModelKeySetProvider();
  }
}
