/*
 * Dagger members injector that fills H5PayActivity's googlePayManager field. injectMembers takes
 * one GooglePayManager from the provider stored at construction and hands it to the static
 * injectMGooglePayManager, which assigns the field directly.
 */
package com.brirevik.android.app.ui.page.web;

import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import dagger.MembersInjector;

import app.pay.GooglePayManager;

@dagger.internal.DaggerGenerated
@QualifierMetadata
public final class H5PayActivity_MembersInjector implements MembersInjector<H5PayActivity> {
  public final Provider<GooglePayManager> googlePayManagerProvider;

  public H5PayActivity_MembersInjector(Provider<GooglePayManager> mGooglePayManagerProvider) {
    this.googlePayManagerProvider = mGooglePayManagerProvider;
  }

  public static MembersInjector<H5PayActivity> create(
      Provider<GooglePayManager> mGooglePayManagerProvider) {
    return new H5PayActivity_MembersInjector(mGooglePayManagerProvider);
  }

  @Override
  public void injectMembers(H5PayActivity instance) {
    // The provider is asked again on every call; whether that yields a fresh manager or a shared
    // one depends on how GooglePayManager is scoped.
    injectMGooglePayManager(instance, googlePayManagerProvider.get());
  }

  /**
   * Static so a component can set the field without building an injector; the field must stay
   * reachable from this package for the assignment to compile.
   */
  @InjectedFieldSignature("com.brirevik.android.app.ui.page.web.H5PayActivity.googlePayManager")
  public static void injectMGooglePayManager(H5PayActivity instance,
      GooglePayManager mGooglePayManager) {
    instance.googlePayManager = mGooglePayManager;
  }
}
