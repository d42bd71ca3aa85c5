package com.brirevik.android.app.ui.page.taskcenter;

import if_.e_2;

@xf.e_2
@e_2(kf.a_2.class)
@vf.a_2(topLevelClass = com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity.class)
public interface TaskCenterActivityComponent {
  /**
   * Hilt_TaskCenterActivity.inject casts its component to this type and calls this method.
   */
  void injectTaskCenterActivity(TaskCenterActivity taskCenterActivity);
}
