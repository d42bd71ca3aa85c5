/*
 * Entry point in Hilt's activity component through which a ReceivedInfoActivity instance receives
 * its field injections.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = ReceivedInfoActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ReceivedInfoActivityInjector {
  void injectReceivedInfoActivity(ReceivedInfoActivity activity);
}
