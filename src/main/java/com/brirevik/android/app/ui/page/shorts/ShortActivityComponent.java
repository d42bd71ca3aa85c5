/*
 * Entry point in the activity component; Hilt_ShortActivity.injectIfNeeded casts
 * generatedComponent() to it and calls inject.
 */
package com.brirevik.android.app.ui.page.shorts;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = ShortActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ShortActivityComponent {
  void inject(ShortActivity activity);
}
