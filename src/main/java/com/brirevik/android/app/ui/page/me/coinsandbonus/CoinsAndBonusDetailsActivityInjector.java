/*
 * Declares the entry point in Hilt's activity component through which a
 * CoinsAndBonusDetailsActivity instance receives its field injections.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = CoinsAndBonusDetailsActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface CoinsAndBonusDetailsActivityInjector {
  void injectCoinsAndBonusDetailsActivity(CoinsAndBonusDetailsActivity activity);
}
