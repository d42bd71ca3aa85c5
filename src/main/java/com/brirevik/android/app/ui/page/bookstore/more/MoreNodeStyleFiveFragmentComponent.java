/*
 * Fragment-component entry point; Hilt_MoreNodeStyleFiveFragment.injectOnce casts
 * generatedComponent() to it to inject MoreNodeStyleFiveFragment's fields exactly once.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

@dagger.hilt.InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = MoreNodeStyleFiveFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface MoreNodeStyleFiveFragmentComponent {
  void injectMoreNodeStyleFiveFragment(MoreNodeStyleFiveFragment fragment);
}
