/*
 * Identical in content to ActivityMessagesViewModelHolder: the same class name string and a static
 * field typed as ActivityMessagesViewModel, marked for the key side of the binding.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ActivityMessagesViewModelKeyHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.inbox.ActivityMessagesViewModel";

  @KeepFieldType
  public static ActivityMessagesViewModel instance;
}
