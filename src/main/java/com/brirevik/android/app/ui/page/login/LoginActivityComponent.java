/*
 * Entry point installed in the activity component, through which Hilt_LoginActivity.injectActivity
 * fills LoginActivity's injected members.
 */
package com.brirevik.android.app.ui.page.login;

import dagger.hilt.InstallIn;

@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = LoginActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface LoginActivityComponent {
  void inject(LoginActivity loginActivity);
}
