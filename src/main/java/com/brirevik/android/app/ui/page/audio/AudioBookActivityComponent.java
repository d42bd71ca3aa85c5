/*
 * Declares the injection hook for AudioBookActivity, installed in the activity component, so the
 * activity's fields get filled once the component exists.
 */
package com.brirevik.android.app.ui.page.audio;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = AudioBookActivity.class)
@GeneratedEntryPoint
public interface AudioBookActivityComponent {
  void inject(AudioBookActivity activity);
}
