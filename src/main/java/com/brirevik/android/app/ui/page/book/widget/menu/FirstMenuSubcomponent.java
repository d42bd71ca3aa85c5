package com.brirevik.android.app.ui.page.book.widget.menu;

import if_.e_2;

import vf.a_2;

@e_2(kf.e_2.class)
@a_2(topLevelClass = FirstMenu.class)
@xf.e_2
public interface FirstMenuSubcomponent {
  /**
   * Called by Hilt_FirstMenu.inject(), at most once per view.
   */
  void injectFirstMenu(FirstMenu firstMenu);
}
