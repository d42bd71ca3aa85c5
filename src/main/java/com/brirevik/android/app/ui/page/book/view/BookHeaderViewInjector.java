package com.brirevik.android.app.ui.page.book.view;

import vf.a_2;

@if_.e_2(kf.e_2.class)
@a_2(topLevelClass = BookHeaderView.class)
@xf.e_2
public interface BookHeaderViewInjector {
  /**
   * Called once per view from Hilt_BookHeaderView.inject to set its fields.
   */
  void inject(BookHeaderView bookHeaderView);
}
