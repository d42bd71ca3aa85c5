package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.j_2;

@dagger.internal.e_2
@j_2
public final class NodeStyleSevenLabelViewModelHolder {
  /**
   * Qualified class name kept as a string; rename it together with NodeStyleSevenLabelViewModel.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModel";

  @dagger.internal.m_2
  public static NodeStyleSevenLabelViewModel viewModel;
}
