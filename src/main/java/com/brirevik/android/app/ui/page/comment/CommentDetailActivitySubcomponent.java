package com.brirevik.android.app.ui.page.comment;

@if_.e_2(kf.a_2.class)
@vf.a_2(topLevelClass = CommentDetailActivity.class)
@xf.e_2
public interface CommentDetailActivitySubcomponent {
  /**
   * Called at most once per activity, from Hilt_CommentDetailActivity.inject().
   */
  void inject(CommentDetailActivity activity);
}
