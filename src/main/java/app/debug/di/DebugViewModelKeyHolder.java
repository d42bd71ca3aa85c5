/*
 * Names DebugViewModel two ways: as a fully qualified class-name string and as the declared type
 * of a static field.
 */
package app.debug.di;

import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DebugViewModelKeyHolder {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel";

  @KeepFieldType
  public static DebugViewModel viewModel;
}
