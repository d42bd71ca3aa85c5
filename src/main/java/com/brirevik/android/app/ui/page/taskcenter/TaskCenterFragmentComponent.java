/*
 * Declares the fragment-component entry point used to inject a TaskCenterFragment.
 * Hilt_TaskCenterFragment casts its component to this interface.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import dagger.hilt.InstallIn;

import dagger.hilt.android.components.FragmentComponent;

@dagger.hilt.internal.GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@dagger.hilt.codegen.OriginatingElement(topLevelClass = com.brirevik.android.app.ui.page.taskcenter.TaskCenterFragment.class)
public interface TaskCenterFragmentComponent {

  void injectTaskCenterFragment(TaskCenterFragment taskCenterFragment);
}
