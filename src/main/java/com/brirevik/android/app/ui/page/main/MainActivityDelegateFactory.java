/*
 * Factory for MainActivityDelegate. Each get() fetches a Context from the stored provider, which
 * the metadata marks with the ActivityContext qualifier, and builds the delegate through
 * newInstance. This class caches nothing itself; the scope metadata records ActivityScoped.
 */
package com.brirevik.android.app.ui.page.main;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class MainActivityDelegateFactory implements Factory<MainActivityDelegate> {
  public final Provider<Context> contextProvider;

  public MainActivityDelegateFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MainActivityDelegate get() {
    return newInstance(contextProvider.get());
  }

  public static MainActivityDelegateFactory create(Provider<Context> contextProvider) {
    return new MainActivityDelegateFactory(contextProvider);
  }

  public static MainActivityDelegate newInstance(Context context) {
    return new MainActivityDelegate(context);
  }
}
