/*
 * Hilt entry point on the fragment component; Hilt_ShortDirFragment casts its component to this
 * type to fill ShortDirFragment's members.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = ShortDirFragment.class)
@GeneratedEntryPoint
public interface ShortDirFragmentInjector {
  void inject(ShortDirFragment shortDirFragment);
}
