package com.brirevik.android.app.ui.page.me;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

/**
 * Hilt_MeFragment casts generatedComponent() to this type, so that object must implement it.
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = MeFragment.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface MeFragmentComponent {
  void inject(MeFragment meFragment);
}
