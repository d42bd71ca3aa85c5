package app.splash.di;

import androidx.lifecycle.ViewModel;

import com.brirevik.android.app.ui.page.splash.viewmodel.HotStartSplashViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@vf.a_2(topLevelClass = HotStartSplashViewModel.class)
public final class HotStartSplashViewModelModule {
  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class HotStartSplashViewModelBinding {
    /**
     * Binds the concrete view model into the HiltViewModelMap under its class key.
     */
    @gf.a_2
    @lg.d_2
    @lg.f_2(HotStartSplashViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(HotStartSplashViewModel vm);
  }

  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class HotStartSplashEnabledModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(HotStartSplashViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; its only role is to add this view model's key to the key set.
      return true;
    }
  }
}
