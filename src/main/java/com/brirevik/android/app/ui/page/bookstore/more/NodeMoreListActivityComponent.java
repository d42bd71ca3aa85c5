package com.brirevik.android.app.ui.page.bookstore.more;

import if_.e_2;

import kf.a_2;

/**
 * Populates the injected members of the given NodeMoreListActivity instance.
 */
@e_2(a_2.class)
@vf.a_2(topLevelClass = NodeMoreListActivity.class)
@xf.e_2
public interface NodeMoreListActivityComponent {
  void inject(NodeMoreListActivity activity);
}
