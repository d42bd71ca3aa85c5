package com.brirevik.android.app.ui.page.splash;

import install.ComponentDefinition;

import scopes.ActivityComponent;

import origin.InjectorFor;

import component.GeneratedEntryPoint;

@ComponentDefinition(ActivityComponent.class)
@InjectorFor(topLevelClass = HotStartSplashActivity.class)
@GeneratedEntryPoint
public interface HotStartSplashActivityInjector {
  /**
   * Fills the injected members of a HotStartSplashActivity from the activity component.
   */
  void inject(HotStartSplashActivity hotStartSplashActivity);
}
