package com.brirevik.android.app.ui.page.comment;

import kf.c_2;

@if_.e_2(c_2.class)
@vf.a_2(topLevelClass = CommentDetailFragment.class)
@xf.e_2
public interface CommentDetailFragmentSubcomponent {
  /**
   * Called at most once per fragment, from Hilt_CommentDetailFragment.inject().
   */
  void inject(CommentDetailFragment fragment);
}
