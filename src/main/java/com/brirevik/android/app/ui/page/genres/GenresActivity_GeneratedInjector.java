/*
 * Hilt entry point in the activity component. Hilt_GenresActivity.inject casts the generated
 * component to it and calls injectActivity to fill GenresActivity's injected members.
 */
package com.brirevik.android.app.ui.page.genres;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = GenresActivity.class
)
@GeneratedEntryPoint
public interface GenresActivity_GeneratedInjector {
  void injectActivity(GenresActivity activity);
}
