package com.brirevik.android.app.ui.page.comment;

@if_.e_2(kf.a_2.class)
@vf.a_2(topLevelClass = CommentListActivity.class)
@xf.e_2
public interface CommentListActivitySubcomponent {
  /**
   * Called at most once per activity, from Hilt_CommentListActivity.inject().
   */
  void inject(CommentListActivity activity);
}
