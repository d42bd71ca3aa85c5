/*
 * A Hilt entry point installed in ActivityComponent. The generated activity component implements
 * inject() to fill a SearchActivity's injected members.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = SearchActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface SearchActivityComponent {
  void inject(SearchActivity activity);
}
