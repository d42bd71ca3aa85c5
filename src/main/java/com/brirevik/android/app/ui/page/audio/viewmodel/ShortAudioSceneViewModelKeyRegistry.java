package com.brirevik.android.app.ui.page.audio.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Keeps the view model type and its class name for map-key lookup.
@IdentifierNameString
@DaggerGenerated
public final class ShortAudioSceneViewModelKeyRegistry {
  @KeepFieldType
  public static ShortAudioSceneViewModel viewModelType;

  /**
   * Must equal the fully qualified name of ShortAudioSceneViewModel, the same as in
   * ShortAudioSceneViewModelKeys.
   */
  public static String viewModel = "com.brirevik.android.app.ui.page.audio.viewmodel.ShortAudioSceneViewModel";
}
