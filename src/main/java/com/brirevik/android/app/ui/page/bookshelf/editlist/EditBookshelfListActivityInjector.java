package com.brirevik.android.app.ui.page.bookshelf.editlist;

import kf.a_2;

@if_.e_2(a_2.class)
@vf.a_2(topLevelClass = EditBookshelfListActivity.class)
@xf.e_2
public interface EditBookshelfListActivityInjector {
  /**
   * Called only from Hilt_EditBookshelfListActivity.inject, and at most once per activity.
   */
  void inject(EditBookshelfListActivity activity);
}
