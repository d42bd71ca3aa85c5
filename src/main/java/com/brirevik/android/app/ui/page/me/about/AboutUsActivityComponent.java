package com.brirevik.android.app.ui.page.me.about;

import if_.e_2;

import kf.a_2;

/**
 * Hilt_AboutUsActivity casts I0() to this type, so that object must implement it.
 */
@e_2(a_2.class)
@vf.a_2(topLevelClass = AboutUsActivity.class)
@xf.e_2
public interface AboutUsActivityComponent {
  void inject(AboutUsActivity aboutUsActivity);
}
