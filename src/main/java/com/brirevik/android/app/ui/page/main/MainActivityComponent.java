package com.brirevik.android.app.ui.page.main;

import if_.e_2;

import kf.a_2;

@e_2(a_2.class)
@vf.a_2(topLevelClass = MainActivity.class)
@xf.e_2
public interface MainActivityComponent {
  /**
   * Injects MainActivity's fields. Hilt_MainActivity.injectActivity invokes it once per activity.
   */
  void inject(MainActivity mainActivity);
}
