/*
 * Entry point in Hilt's fragment component through which a ReceivedFragment instance receives its
 * field injections.
 */
package com.brirevik.android.app.ui.page.me.coinsandbonus;

@dagger.hilt.InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = ReceivedFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ReceivedFragmentInjector {
  void injectReceivedFragment(ReceivedFragment fragment);
}
