package com.brirevik.android.app.ui.page.shorts;

import if_.e_2;

import kf.a_2;

@e_2(a_2.class)
@vf.a_2(topLevelClass = ShortActivity.class)
@xf.e_2
public interface ShortActivityComponent {
  /**
   * Fills ShortActivity's injected fields; Hilt_ShortActivity.injectIfNeeded calls it at most once
   * per instance.
   */
  void inject(ShortActivity activity);
}
