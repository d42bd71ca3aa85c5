/*
 * Dagger-generated factory that builds a ShortScreenOnManager from the activity-qualified Context
 * alone.
 */
package com.brirevik.android.app.ui.page.shorts.manager;

import android.content.Context;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class ShortScreenOnManagerFactory implements Factory<ShortScreenOnManager> {
  public final Provider<Context> contextProvider;

  public ShortScreenOnManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShortScreenOnManager get() {
    // Each call fetches the Context and constructs a new manager; no instance is kept here, and
    // activity scope is recorded only in the ScopeMetadata annotation.
    return newInstance(contextProvider.get());
  }

  public static ShortScreenOnManagerFactory create(Provider<Context> contextProvider) {
    return new ShortScreenOnManagerFactory(contextProvider);
  }

  /**
   * Static construction path for when the Context is already resolved.
   */
  public static ShortScreenOnManager newInstance(Context context) {
    return new ShortScreenOnManager(context);
  }
}
