/*
 * Hilt entry point, installed in the activity component, through which Hilt_ChapterEndActivity
 * injects a ChapterEndActivity's members once.
 */
package com.brirevik.android.app.ui.page.scene;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ChapterEndActivity.class)
@GeneratedEntryPoint
public interface ChapterEndActivityComponent {
  void inject(ChapterEndActivity activity);
}
