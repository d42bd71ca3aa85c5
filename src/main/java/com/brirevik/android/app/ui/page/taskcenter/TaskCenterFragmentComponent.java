package com.brirevik.android.app.ui.page.taskcenter;

import if_.e_2;

import kf.c_2;

@xf.e_2
@e_2(c_2.class)
@vf.a_2(topLevelClass = com.brirevik.android.app.ui.page.taskcenter.TaskCenterFragment.class)
public interface TaskCenterFragmentComponent {

  /**
   * Hilt_TaskCenterFragment.injectIfNecessary casts its component to this type and calls this.
   */
  void injectTaskCenterFragment(TaskCenterFragment taskCenterFragment);
}
