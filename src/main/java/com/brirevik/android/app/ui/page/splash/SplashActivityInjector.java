/*
 * Hilt entry point on the activity component; Hilt_SplashActivity casts its component to this type
 * to inject SplashActivity.
 */
package com.brirevik.android.app.ui.page.splash;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SplashActivity.class)
@GeneratedEntryPoint
public interface SplashActivityInjector {
  void inject(SplashActivity splashActivity);
}
