/*
 * Entry point in Hilt's fragment component through which a ConsumedFragment instance receives its
 * field injections.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = ConsumedFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ConsumedFragmentInjector {
  void injectConsumedFragment(ConsumedFragment fragment);
}
