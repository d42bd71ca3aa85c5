/*
 * Declares the entry point used to inject a TaskCenterActivity. Hilt_TaskCenterActivity casts its
 * activity component to this interface.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import dagger.hilt.InstallIn;

@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity.class)
public interface TaskCenterActivityComponent {
  void injectTaskCenterActivity(TaskCenterActivity taskCenterActivity);
}
