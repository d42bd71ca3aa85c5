package com.brirevik.android.app.ui.page.me.inbox;

import dagger.internal.e_2;
import dagger.internal.m_2;

@e_2
@dagger.internal.j_2
public final class InteractiveMessagesViewModelKeyHolder {
  @m_2
  public static InteractiveMessagesViewModel viewModel;

  /**
   * A plain string, so renaming or moving InteractiveMessagesViewModel leaves it stale.
   */
  public static String className =
      "com.brirevik.android.app.ui.page.me.inbox.InteractiveMessagesViewModel";
}
