/*
 * Two Hilt modules register HotStartSplashViewModel with Hilt's view model support. One binds the
 * class into the HiltViewModelMap inside ViewModelComponent. The other adds a true key-set entry
 * for it in ActivityRetainedComponent.
 */
package app.splash.di;

import androidx.lifecycle.ViewModel;

import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = HotStartSplashViewModel.class)
public final class HotStartSplashViewModelModule {
  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class HotStartSplashViewModelBinding {
    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(HotStartSplashViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(HotStartSplashViewModel vm);
  }

  @dagger.Module
  @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class HotStartSplashEnabledModule {
    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(HotStartSplashViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is fixed at true, and HotStartKeySetProvider reads it through this method.
      return true;
    }
  }
}
