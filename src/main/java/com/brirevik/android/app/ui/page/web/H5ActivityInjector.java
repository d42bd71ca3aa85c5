/*
 * Hilt entry point in the activity component; Hilt_H5Activity casts the component to it to inject
 * an H5Activity.
 */
package com.brirevik.android.app.ui.page.web;

import dagger.hilt.android.components.ActivityComponent;

@dagger.hilt.InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = H5Activity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface H5ActivityInjector {

  void inject(H5Activity activity);
}
