package app.debug.di;

import androidx.lifecycle.ViewModel;

import com.brirevik.android.app.ui.page.debug.viewmodel.DebugViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import gf.h_2;
import gf.i_2;

import lg.f_2;

/**
 * Registers DebugViewModel in Hilt's view-model map under its own class.
 */
@vf.a_2(topLevelClass = DebugViewModel.class)
public final class DebugViewModelModule {
  @h_2
  @if_.e_2(kf.b_2.class)
  public static final class KeySetEnabledModule {
    /**
     * The value is always true. Being in the key set marks DebugViewModel as a Hilt view model.
     */
    @i_2
    @lg.d_2
    @f_2(DebugViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      return true;
    }
  }

  @h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class ViewModelBindingModule {
    @gf.a_2
    @lg.d_2
    @f_2(DebugViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(DebugViewModel viewModel);
  }
}
