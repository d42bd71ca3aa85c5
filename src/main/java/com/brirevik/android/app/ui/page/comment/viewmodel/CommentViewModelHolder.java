package com.brirevik.android.app.ui.page.comment.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class CommentViewModelHolder {
  /**
   * Names the class as a string, so the lazy class key resolves without loading the class eagerly.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.comment.viewmodel.CommentViewModel";

  // Keeps the view model class referenced by the lazy class key.
  @KeepFieldType
  public static CommentViewModel viewModel;
}
