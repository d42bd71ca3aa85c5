/*
 * Hilt entry point, installed in the fragment component, whose inject method Hilt_RankFragment
 * calls once to fill a RankFragment's members.
 */
package com.brirevik.android.app.ui.page.rank;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = RankFragment.class)
@GeneratedEntryPoint
public interface RankFragmentComponent {
  void inject(RankFragment rankFragment);
}
