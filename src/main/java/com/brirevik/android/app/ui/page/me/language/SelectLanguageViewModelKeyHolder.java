/*
 * Same content as SelectLanguageViewModelHolder: the same class name string and static field type,
 * kept for the class key.
 */
package com.brirevik.android.app.ui.page.me.language;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SelectLanguageViewModelKeyHolder {
  public static String className = "com.brirevik.android.app.ui.page.me.language.SelectLanguageViewModel";

  @KeepFieldType
  public static SelectLanguageViewModel instance;
}
