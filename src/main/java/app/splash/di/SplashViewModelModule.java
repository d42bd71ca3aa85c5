/*
 * Registers SplashViewModel with Hilt's view model support through two modules. A true key-set
 * entry goes into ActivityRetainedComponent, and a map binding of the class to ViewModel goes into
 * ViewModelComponent.
 */
package app.splash.di;

import androidx.lifecycle.ViewModel;

import com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = SplashViewModel.class)
public final class SplashViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class SplashEnabledModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(SplashViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is fixed at true, and SplashViewModelKeySetProvider reads it through this
      // method.
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class SplashViewModelBinding {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(SplashViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SplashViewModel vm);
  }
}
