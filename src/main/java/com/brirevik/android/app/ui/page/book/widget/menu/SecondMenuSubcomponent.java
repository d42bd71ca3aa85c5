package com.brirevik.android.app.ui.page.book.widget.menu;

import if_.e_2;

import vf.a_2;

@e_2(kf.e_2.class)
@a_2(topLevelClass = SecondMenu.class)
@xf.e_2
public interface SecondMenuSubcomponent {
  /**
   * Called by Hilt_SecondMenu.inject(), at most once per view.
   */
  void injectSecondMenu(SecondMenu secondMenu);
}
