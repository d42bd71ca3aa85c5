package com.brirevik.android.app.ui.page.bookstore;

import if_.e_2;

import kf.c_2;

import vf.a_2;

@e_2(c_2.class)
@a_2(topLevelClass = BookstoreFragment.class)
@xf.e_2
public interface BookstoreFragmentInjector {
  /**
   * Called only from Hilt_BookstoreFragment.inject, at most once per fragment.
   */
  void inject(BookstoreFragment activity);
}
