/*
 * Holds NodeStyleSevenLabelViewModel's fully qualified class name as a static string, together
 * with a static field of that type that is marked to be kept.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.IdentifierNameString;

@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class NodeStyleSevenLabelViewModelKeyHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModel";

  @dagger.internal.KeepFieldType
  public static NodeStyleSevenLabelViewModel viewModel;
}
