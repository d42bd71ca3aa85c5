/*
 * Dagger Factory of Boolean that supplies the HiltViewModelMap.KeySet flag for
 * InteractiveMessagesViewModel by calling the key-set module's static provider, which returns
 * true. One shared instance lives in a nested holder class, reached through getInstance.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata(
    value = "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@ScopeMetadata
public final class InteractiveMessagesViewModelKeySetProvider implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static InteractiveMessagesViewModelKeySetProvider getInstance() {
    return InteractiveMessagesViewModelKeySetInstanceHolder.INSTANCE;
  }

  /**
   * Reads the key-set flag provided by the key-set module.
   */
  public static boolean isKeySetEnabled() {
    return InteractiveMessagesViewModelModule.InteractiveMessagesViewModelKeySetModule.provideKeyEnabled();
  }

  public static final class InteractiveMessagesViewModelKeySetInstanceHolder {
    /**
     * Class initialization creates this when getInstance first touches the holder, so the JVM
     * builds it at most once.
     */
    public static final InteractiveMessagesViewModelKeySetProvider INSTANCE = new InteractiveMessagesViewModelKeySetProvider();
  }
}
