/*
 * Dagger-generated factory that builds a ShortSplitTimeManager from an activity-qualified Context
 * and a ShortManager. The empty ScopeMetadata marks the binding as unscoped.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import android.content.Context;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class ShortSplitTimeManagerFactory implements Factory<ShortSplitTimeManager> {
  /**
   * Supplies the Context bound under the ActivityContext qualifier; it is the first constructor
   * argument.
   */
  public final Provider<Context> contextProvider;

  public final Provider<ShortManager> shortManagerProvider;

  public ShortSplitTimeManagerFactory(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider) {
    this.contextProvider = contextProvider;
    this.shortManagerProvider = shortManagerProvider;
  }

  @Override
  public ShortSplitTimeManager get() {
    // Both providers are resolved on every call, the Context first, and a new manager is returned
    // each time.
    return newInstance(contextProvider.get(), shortManagerProvider.get());
  }

  public static ShortSplitTimeManagerFactory create(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider) {
    return new ShortSplitTimeManagerFactory(contextProvider, shortManagerProvider);
  }

  /**
   * Direct construction for when both dependencies are at hand.
   */
  public static ShortSplitTimeManager newInstance(Context context, ShortManager shortManager) {
    return new ShortSplitTimeManager(context, shortManager);
  }
}
