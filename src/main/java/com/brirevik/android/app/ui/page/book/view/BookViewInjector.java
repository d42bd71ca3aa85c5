package com.brirevik.android.app.ui.page.book.view;

import vf.a_2;

@if_.e_2(kf.e_2.class)
@a_2(topLevelClass = BookView.class)
@xf.e_2
public interface BookViewInjector {
  /**
   * Called once per view from Hilt_BookView.inject to set its fields.
   */
  void inject(BookView bookView);
}
