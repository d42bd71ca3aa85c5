/*
 * A Hilt entry point installed in ActivityComponent. Through it the generated activity component
 * supplies inject(), which populates the injected fields of a NodeMoreListStyleFiveActivity
 * instance.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = NodeMoreListStyleFiveActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface NodeMoreListStyleFiveActivityComponent {
  void inject(NodeMoreListStyleFiveActivity activity);
}
