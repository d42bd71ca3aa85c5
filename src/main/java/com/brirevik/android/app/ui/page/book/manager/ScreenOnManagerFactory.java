/*
 * Dagger factory for the activity-scoped ScreenOnManager, whose only dependency is an
 * activity-qualified Context passed to its constructor. get asks the provider for a Context and
 * builds a new manager on every call, without caching it.
 */
package com.brirevik.android.app.ui.page.book.manager;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class ScreenOnManagerFactory implements Factory<ScreenOnManager> {
  public final Provider<Context> contextProvider;

  public ScreenOnManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenOnManager get() {
    return newInstance(contextProvider.get());
  }

  public static ScreenOnManagerFactory create(Provider<Context> contextProvider) {
    return new ScreenOnManagerFactory(contextProvider);
  }

  public static ScreenOnManager newInstance(Context context) {
    return new ScreenOnManager(context);
  }
}
