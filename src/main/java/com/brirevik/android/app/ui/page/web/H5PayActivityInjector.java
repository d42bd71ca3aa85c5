package com.brirevik.android.app.ui.page.web;

import kf.a_2;

@if_.e_2(a_2.class)
@vf.a_2(topLevelClass = H5PayActivity.class)
@xf.e_2
public interface H5PayActivityInjector {

  /**
   * Fills the members of the given activity. Called once from Hilt_H5PayActivity.inject().
   */
  void inject(H5PayActivity activity);
}
