package com.brirevik.android.app.ui.page.splash;

import install.ComponentDefinition;

import scopes.ActivityComponent;

import origin.InjectorFor;

import component.GeneratedEntryPoint;

@ComponentDefinition(ActivityComponent.class)
@InjectorFor(topLevelClass = SplashActivity.class)
@GeneratedEntryPoint
public interface SplashActivityInjector {
  /**
   * Fills the injected members of a SplashActivity from the activity component.
   */
  void inject(SplashActivity splashActivity);
}
