/*
 * Dagger-generated factory that builds a ShortGuideManager from an activity-qualified Context and
 * a ShortManager.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import android.content.Context;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The empty ScopeMetadata marks this binding as unscoped, so this factory adds no sharing;
 * ShortRechargeManagerFactory receives its guide manager through a provider of this type.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class ShortGuideManagerFactory implements Factory<ShortGuideManager> {
  public final Provider<Context> contextProvider;

  public final Provider<ShortManager> shortManagerProvider;

  public ShortGuideManagerFactory(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider) {
    this.contextProvider = contextProvider;
    this.shortManagerProvider = shortManagerProvider;
  }

  @Override
  public ShortGuideManager get() {
    // Each call resolves both providers and constructs a new ShortGuideManager.
    return newInstance(contextProvider.get(), shortManagerProvider.get());
  }

  public static ShortGuideManagerFactory create(Provider<Context> contextProvider,
      Provider<ShortManager> shortManagerProvider) {
    return new ShortGuideManagerFactory(contextProvider, shortManagerProvider);
  }

  /**
   * Direct construction for when both dependencies are already resolved.
   */
  public static ShortGuideManager newInstance(Context context, ShortManager shortManager) {
    return new ShortGuideManager(context, shortManager);
  }
}
