/*
 * Hilt entry point in the activity component; its inject method is what Hilt_MainActivity calls to
 * populate MainActivity's fields.
 */
package com.brirevik.android.app.ui.page.main;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = MainActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface MainActivityComponent {
  void inject(MainActivity mainActivity);
}
