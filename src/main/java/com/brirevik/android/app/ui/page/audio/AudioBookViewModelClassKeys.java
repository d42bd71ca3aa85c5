/*
 * Holds AudioBookViewModel's fully qualified class name and a typed field, so the class key can be
 * resolved by name.
 */
package com.brirevik.android.app.ui.page.audio;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class AudioBookViewModelClassKeys {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.audio.AudioBookViewModel";

  @KeepFieldType
  public static AudioBookViewModel audioBookViewModel;
}
