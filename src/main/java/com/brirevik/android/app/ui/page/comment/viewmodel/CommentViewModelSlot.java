package com.brirevik.android.app.ui.page.comment.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class CommentViewModelSlot {
  /**
   * Mirrors CommentViewModelHolder. Both strings must match the view model's package and name if
   * it moves.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel";

  // Keeps the view model class referenced by the lazy class key.
  @KeepFieldType
  public static CommentViewModel viewModel;
}
