/*
 * Entry point in the fragment component; Hilt_ShortTabFragment.injectIfNeeded casts
 * generatedComponent() to it and calls inject with the fragment.
 */
package com.brirevik.android.app.ui.page.shorts;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = ShortTabFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ShortTabFragmentComponent {
  void inject(ShortTabFragment fragment);
}
