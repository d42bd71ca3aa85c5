package com.brirevik.android.app.ui.page.shorts.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Class name backing the lazy class key of the view model.
@DaggerGenerated
@IdentifierNameString
public final class ShortSceneViewModelRegistry {
  /**
   * Must match ShortSceneViewModel's fully qualified name, as
   * ShortSceneViewModelClassHolder.className does.
   */
  public static String className = "com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel";

  /**
   * Never assigned in this class; only the field type is used.
   */
  @KeepFieldType
  public static ShortSceneViewModel viewModel;
}
