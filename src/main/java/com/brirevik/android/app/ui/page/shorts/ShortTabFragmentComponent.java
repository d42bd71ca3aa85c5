package com.brirevik.android.app.ui.page.shorts;

import if_.e_2;

import kf.c_2;

import vf.a_2;

@e_2(c_2.class)
@a_2(topLevelClass = ShortTabFragment.class)
@xf.e_2
public interface ShortTabFragmentComponent {
  /**
   * Called from Hilt_ShortTabFragment.injectIfNeeded, at most once per fragment instance.
   */
  void inject(ShortTabFragment fragment);
}
