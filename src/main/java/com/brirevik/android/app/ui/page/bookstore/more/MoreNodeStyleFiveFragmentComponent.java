package com.brirevik.android.app.ui.page.bookstore.more;

import kf.c_2;

import vf.a_2;

@if_.e_2(c_2.class)
@a_2(topLevelClass = MoreNodeStyleFiveFragment.class)
@xf.e_2
public interface MoreNodeStyleFiveFragmentComponent {
  /**
   * Called once per fragment from injectOnce in Hilt_MoreNodeStyleFiveFragment.
   */
  void injectMoreNodeStyleFiveFragment(MoreNodeStyleFiveFragment fragment);
}
