/*
 * A Hilt entry point installed in ActivityComponent. The generated activity component implements
 * inject(), which fills the injected members of a NodeMoreListActivity.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = NodeMoreListActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface NodeMoreListActivityComponent {
  void inject(NodeMoreListActivity activity);
}
