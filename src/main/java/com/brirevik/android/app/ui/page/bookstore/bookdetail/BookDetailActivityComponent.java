/*
 * Entry point in the activity component; Hilt_BookDetailActivity.injectOnce casts
 * generatedComponent() to it so that BookDetailActivity's fields get injected.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import dagger.hilt.InstallIn;

@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = BookDetailActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface BookDetailActivityComponent {
  void injectBookDetailActivity(BookDetailActivity activity);
}
