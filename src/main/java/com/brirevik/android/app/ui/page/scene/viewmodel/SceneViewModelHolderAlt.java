package com.brirevik.android.app.ui.page.scene.viewmodel;

import dagger.internal.j_2;
import dagger.internal.m_2;

/**
 * Keeps the SceneViewModel type and its class name for the map key lookup.
 */
@dagger.internal.e_2
@j_2
public final class SceneViewModelHolderAlt {
  /**
   * Must stay identical to SceneViewModel's fully qualified name, as in SceneViewModelHolder.
   */
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel";

  @m_2
  public static SceneViewModel sceneViewModel;
}
