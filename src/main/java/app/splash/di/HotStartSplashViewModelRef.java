/*
 * Dagger-generated reference class that keeps the fully qualified name of HotStartSplashViewModel
 * and a static field of that type, which nothing here assigns.
 */
package app.splash.di;

import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class HotStartSplashViewModelRef {
  public static String className = "com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel";

  @KeepFieldType
  public static HotStartSplashViewModel viewModel;
}
