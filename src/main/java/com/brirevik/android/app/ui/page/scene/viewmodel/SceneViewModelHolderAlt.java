package com.brirevik.android.app.ui.page.scene.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps the SceneViewModel type and its class name for the map key lookup.
 */
@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class SceneViewModelHolderAlt {
  /**
   * Must stay identical to SceneViewModel's fully qualified name, as in SceneViewModelHolder.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel";

  @KeepFieldType
  public static SceneViewModel sceneViewModel;
}
