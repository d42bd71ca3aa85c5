/*
 * Hilt entry point, installed in the activity component, through which Hilt_BookExitActivity
 * injects a BookExitActivity's members once.
 */
package com.brirevik.android.app.ui.page.scene;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = BookExitActivity.class)
@GeneratedEntryPoint
public interface BookExitActivityComponent {
  void inject(BookExitActivity activity);
}
