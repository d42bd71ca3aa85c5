/*
 * Declares the Hilt entry point, installed in the activity component, whose inject method fills
 * the fields of EditBookshelfListActivity.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist;

import dagger.hilt.android.components.ActivityComponent;

@dagger.hilt.InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = EditBookshelfListActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface EditBookshelfListActivityInjector {
  void inject(EditBookshelfListActivity activity);
}
