package com.brirevik.android.app.ui.page.me;

import if_.e_2;

import kf.c_2;

import vf.a_2;

/**
 * Hilt_MeFragment casts I0() to this type, so that object must implement it.
 */
@e_2(c_2.class)
@a_2(topLevelClass = MeFragment.class)
@xf.e_2
public interface MeFragmentComponent {
  void inject(MeFragment meFragment);
}
