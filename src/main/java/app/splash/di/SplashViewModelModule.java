package app.splash.di;

import androidx.lifecycle.ViewModel;

import com.brirevik.android.app.ui.page.splash.viewmodel.SplashViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@vf.a_2(topLevelClass = SplashViewModel.class)
public final class SplashViewModelModule {
  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class SplashEnabledModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(SplashViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; it only adds this view model's key to the key set.
      return true;
    }
  }

  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class SplashViewModelBinding {
    /**
     * Binds the concrete view model into the HiltViewModelMap under its class key.
     */
    @gf.a_2
    @lg.d_2
    @lg.f_2(SplashViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SplashViewModel vm);
  }
}
