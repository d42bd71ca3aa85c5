/*
 * Dagger-generated holder that names HotStartSplashViewModel by its fully qualified class name and
 * declares a static field of that type; nothing in this class assigns the field.
 */
package app.splash.di;

import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class HotStartSplashViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel";

  @KeepFieldType
  public static HotStartSplashViewModel viewModel;
}
