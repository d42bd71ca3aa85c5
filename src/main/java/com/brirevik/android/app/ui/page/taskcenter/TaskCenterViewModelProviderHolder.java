/*
 * Keeps the TaskCenterViewModel class name as a string and a static field of that type. The
 * annotations tell shrinking tools to keep both the name and the field type.
 */
package com.brirevik.android.app.ui.page.taskcenter;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class TaskCenterViewModelProviderHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.taskcenter.TaskCenterViewModel";

  @KeepFieldType
  public static TaskCenterViewModel taskCenterViewModel;
}
