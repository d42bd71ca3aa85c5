package com.brirevik.android.app.ui.page.me.inbox;

import if_.e_2;

import kf.a_2;

@e_2(a_2.class)
@vf.a_2(
    topLevelClass = InboxActivity.class
)
@xf.e_2
public interface InboxActivitySubcomponent {
  /**
   * This is the only method; an implementation receives the InboxActivity it acts on.
   */
  void inject(InboxActivity activity);
}
