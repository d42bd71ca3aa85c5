/*
 * Dagger-generated holder naming SplashViewModel by its fully qualified class name, with a static
 * field of that type that nothing here assigns.
 */
package app.splash.di;

import com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SplashViewModelHolder {
  public static String className = "com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel";

  @KeepFieldType
  public static SplashViewModel viewModel;
}
