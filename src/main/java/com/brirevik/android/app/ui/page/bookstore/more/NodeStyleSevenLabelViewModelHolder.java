/*
 * Keeps NodeStyleSevenLabelViewModel's fully qualified name as a string and a static field of that
 * class, marked KeepFieldType so the type remains referenced.
 */
package com.brirevik.android.app.ui.page.bookstore.more;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class NodeStyleSevenLabelViewModelHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.bookstore.more.NodeStyleSevenLabelViewModel";

  @KeepFieldType
  public static NodeStyleSevenLabelViewModel nodeStyleSevenLabelViewModel;
}
