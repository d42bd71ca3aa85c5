package com.brirevik.android.app.ui.page.bookshelf;

import if_.e_2;

import kf.c_2;

import vf.a_2;

@e_2(c_2.class)
@a_2(topLevelClass = BookshelfFragment.class)
@xf.e_2
public interface BookshelfFragmentComponent {
  /**
   * Called from Hilt_BookshelfFragment.inject(), at most once per fragment instance.
   */
  void injectBookshelfFragment(BookshelfFragment bookshelfFragment);
}
