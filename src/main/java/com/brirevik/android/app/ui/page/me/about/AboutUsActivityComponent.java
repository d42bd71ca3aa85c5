package com.brirevik.android.app.ui.page.me.about;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

/**
 * Hilt_AboutUsActivity casts generatedComponent() to this type, so that object must implement it.
 */
@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = AboutUsActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface AboutUsActivityComponent {
  void inject(AboutUsActivity aboutUsActivity);
}
