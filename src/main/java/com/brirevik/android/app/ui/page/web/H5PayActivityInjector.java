/*
 * Hilt entry point in the activity component; Hilt_H5PayActivity casts the component to it to
 * inject an H5PayActivity.
 */
package com.brirevik.android.app.ui.page.web;

import dagger.hilt.android.components.ActivityComponent;

@dagger.hilt.InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = H5PayActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface H5PayActivityInjector {

  void inject(H5PayActivity activity);
}
