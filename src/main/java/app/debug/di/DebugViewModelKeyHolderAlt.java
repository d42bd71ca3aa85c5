/*
 * Carries the same two references to DebugViewModel as DebugViewModelKeyHolder: the class name as
 * a string and a static field typed with that class.
 */
package app.debug.di;

import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class DebugViewModelKeyHolderAlt {
  public static String viewModelClassName = "com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel";

  @KeepFieldType
  public static DebugViewModel viewModel;
}
