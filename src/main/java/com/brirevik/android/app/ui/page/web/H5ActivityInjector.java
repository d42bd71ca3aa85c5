package com.brirevik.android.app.ui.page.web;

import kf.a_2;

@if_.e_2(a_2.class)
@vf.a_2(topLevelClass = H5Activity.class)
@xf.e_2
public interface H5ActivityInjector {

  /**
   * Fills the members of the given activity. Called once from Hilt_H5Activity.inject().
   */
  void inject(H5Activity activity);
}
