/*
 * Hilt entry point on the activity component; Hilt_HotStartSplashActivity casts its component to
 * this type to inject HotStartSplashActivity.
 */
package com.brirevik.android.app.ui.page.splash;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = HotStartSplashActivity.class)
@GeneratedEntryPoint
public interface HotStartSplashActivityInjector {
  void inject(HotStartSplashActivity hotStartSplashActivity);
}
