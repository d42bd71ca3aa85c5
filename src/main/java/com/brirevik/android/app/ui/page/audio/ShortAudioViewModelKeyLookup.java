/*
 * Keeps ShortAudioViewModel's class name as a string, next to a field of that type, for lookup by
 * name.
 */
package com.brirevik.android.app.ui.page.audio;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ShortAudioViewModelKeyLookup {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.audio.ShortAudioViewModel";

  @KeepFieldType
  public static ShortAudioViewModel shortAudioViewModel;
}
