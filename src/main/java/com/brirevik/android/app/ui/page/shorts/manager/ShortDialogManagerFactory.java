/*
 * Dagger-generated factory that builds a ShortDialogManager from an activity-qualified Context and
 * a ShortManager. The empty ScopeMetadata marks the binding as unscoped, and get fetches both
 * dependencies afresh and constructs a new manager on each call.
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
public final class ShortDialogManagerFactory implements Factory<ShortDialogManager> {
  /**
   * Supplies the Context bound under the ActivityContext qualifier recorded in QualifierMetadata.
   */
  public final Provider<Context> contextProvider;

  public final Provider<ShortManager> shortManagerProvider;

  public ShortDialogManagerFactory(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider) {
    this.contextProvider = contextProvider;
    this.shortManagerProvider = shortManagerProvider;
  }

  @Override
  public ShortDialogManager get() {
    // The Context is requested before the ShortManager, which matches the constructor's parameter
    // order.
    return newInstance(contextProvider.get(), shortManagerProvider.get());
  }

  public static ShortDialogManagerFactory create(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider) {
    return new ShortDialogManagerFactory(contextProvider, shortManagerProvider);
  }

  public static ShortDialogManager newInstance(Context context, ShortManager shortManager) {
    return new ShortDialogManager(context, shortManager);
  }
}
