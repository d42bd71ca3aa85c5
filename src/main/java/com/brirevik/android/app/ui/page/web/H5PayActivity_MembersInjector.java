package com.brirevik.android.app.ui.page.web;

import dagger.internal.k_2;
import dagger.internal.s_2;
import dagger.internal.v_2;

import gf.g;

import app.pay.GooglePayManager;

@dagger.internal.e_2
@v_2
public final class H5PayActivity_MembersInjector implements g<H5PayActivity> {
  /**
   * The provider is kept and resolved only in injectMembers, not when this injector is
   * constructed.
   */
  public final s_2<GooglePayManager> googlePayManagerProvider;

  public H5PayActivity_MembersInjector(s_2<GooglePayManager> mGooglePayManagerProvider) {
    this.googlePayManagerProvider = mGooglePayManagerProvider;
  }

  public static g<H5PayActivity> create(
      s_2<GooglePayManager> mGooglePayManagerProvider) {
    return new H5PayActivity_MembersInjector(mGooglePayManagerProvider);
  }

  @Override
  public void injectMembers(H5PayActivity instance) {
    // Asks the provider for a GooglePayManager at each injection.
    injectMGooglePayManager(instance, googlePayManagerProvider.get());
  }

  @k_2("com.brirevik.android.app.ui.page.web.H5PayActivity.mGooglePayManager")
  public static void injectMGooglePayManager(H5PayActivity instance,
      GooglePayManager mGooglePayManager) {
    // Writes the field directly, so googlePayManager must stay accessible from this package.
    instance.googlePayManager = mGooglePayManager;
  }
}
