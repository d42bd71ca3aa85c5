package com.brirevik.android.app.ui.page.bookstore.bookdetail;

import if_.e_2;

@e_2(kf.a_2.class)
@vf.a_2(topLevelClass = BookDetailActivity.class)
@xf.e_2
public interface BookDetailActivityComponent {
  /**
   * Called once per activity from injectOnce in Hilt_BookDetailActivity.
   */
  void injectBookDetailActivity(BookDetailActivity activity);
}
