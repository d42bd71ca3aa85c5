/*
 * Hilt entry point, installed in the activity component, through which Hilt_RankActivity injects a
 * RankActivity's members.
 */
package com.brirevik.android.app.ui.page.rank;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = RankActivity.class)
@GeneratedEntryPoint
public interface RankActivityComponent {
  void inject(RankActivity activity);
}
