/*
 * Holds a static field typed as InteractiveMessagesViewModel and that view model's fully qualified
 * class name as a string, with no methods or logic.
 */
package com.brirevik.android.app.ui.page.me.inbox;

import dagger.internal.DaggerGenerated;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@dagger.internal.IdentifierNameString
public final class InteractiveMessagesViewModelHolder {
  @KeepFieldType
  public static InteractiveMessagesViewModel viewModel;

  public static String className =
      "com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModel";
}
