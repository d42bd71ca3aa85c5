package com.brirevik.android.app.ui.page.scene.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Keeps the SceneViewModel type and its class name for the map key lookup.
 */
@dagger.internal.DaggerGenerated
@IdentifierNameString
public final class SceneViewModelHolder {
  /**
   * Must equal SceneViewModel's fully qualified name; moving or renaming that class requires
   * changing this string too.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel";

  @KeepFieldType
  public static SceneViewModel sceneViewModel;
}
