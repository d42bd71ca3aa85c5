/*
 * A Hilt entry point for the activity component. The generated component implements inject(),
 * which sets the injected members of a SearchLabelListActivity.
 */
package com.brirevik.android.app.ui.page.bookstore.search;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.ActivityComponent;

@InstallIn(ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = SearchLabelListActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
public interface SearchLabelListActivityComponent {
  void inject(SearchLabelListActivity activity);
}
