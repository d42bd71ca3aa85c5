package com.brirevik.android.app.ui.page.me.inbox;

import androidx.lifecycle.ViewModel;

import if_.e_2;

import lg.d_2;
import lg.f_2;

/**
 * Registers InteractiveMessagesViewModel under the same class key in two nested modules: a key-set
 * flag and a ViewModel binding.
 */
@vf.a_2(topLevelClass = InteractiveMessagesViewModel.class)
public final class InteractiveMessagesViewModelModule {
  @gf.h_2
  @e_2(kf.b_2.class)
  public static final class InteractiveMessagesViewModelKeySetModule {
    @gf.i_2
    @d_2
    @f_2(InteractiveMessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideKeyEnabled() {
      // Always true; only the entry's presence matters.
      return true;
    }
  }

  @gf.h_2
  @e_2(kf.f_2.class)
  public static abstract class InteractiveMessagesViewModelBindsModule {
    @gf.a_2
    @d_2
    @f_2(InteractiveMessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(InteractiveMessagesViewModel viewModel);
  }
}
