/*
 * Entry point in ActivityComponent whose inject method fills MyWalletActivity's members.
 * Hilt_MyWalletActivity calls it from injectActivity.
 */
package com.brirevik.android.app.ui.page.me.mywallet;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = MyWalletActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface MyWalletActivitySubcomponent {
  void inject(MyWalletActivity activity);
}
