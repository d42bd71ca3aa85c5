package com.brirevik.android.app.ui.page.bookstore.search;

import if_.e_2;

import kf.a_2;

/**
 * Populates the injected members of the given SearchLabelListActivity instance.
 */
@e_2(a_2.class)
@vf.a_2(topLevelClass = SearchLabelListActivity.class)
@xf.e_2
public interface SearchLabelListActivityComponent {
  void inject(SearchLabelListActivity activity);
}
