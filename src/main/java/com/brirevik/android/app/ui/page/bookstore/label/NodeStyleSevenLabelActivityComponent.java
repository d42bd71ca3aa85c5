package com.brirevik.android.app.ui.page.bookstore.label;

import if_.e_2;

import kf.a_2;

@e_2(a_2.class)
@vf.a_2(topLevelClass = NodeStyleSevenLabelActivity.class)
@xf.e_2
public interface NodeStyleSevenLabelActivityComponent {
  /**
   * Called once per activity from injectOnce in Hilt_NodeStyleSevenLabelActivity.
   */
  void injectNodeStyleSevenLabelActivity(NodeStyleSevenLabelActivity activity);
}
