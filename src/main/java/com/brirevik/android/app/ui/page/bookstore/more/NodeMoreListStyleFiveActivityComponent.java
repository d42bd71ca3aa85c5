package com.brirevik.android.app.ui.page.bookstore.more;

import if_.e_2;

import kf.a_2;

/**
 * Populates the injected members of the given NodeMoreListStyleFiveActivity instance.
 */
@e_2(a_2.class)
@vf.a_2(topLevelClass = NodeMoreListStyleFiveActivity.class)
@xf.e_2
public interface NodeMoreListStyleFiveActivityComponent {
  void inject(NodeMoreListStyleFiveActivity activity);
}
