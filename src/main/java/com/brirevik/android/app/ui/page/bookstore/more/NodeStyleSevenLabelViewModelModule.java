package com.brirevik.android.app.ui.page.bookstore.more;

import androidx.lifecycle.ViewModel;

@vf.a_2(topLevelClass = NodeStyleSevenLabelViewModel.class)
public final class NodeStyleSevenLabelViewModelModule {
  @gf.h_2
  @if_.e_2(kf.f_2.class)
  public abstract static class NodeStyleSevenLabelBindingModule {
    @gf.a_2
    @lg.d_2
    @lg.f_2(NodeStyleSevenLabelViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2
    public abstract ViewModel bindViewModel(NodeStyleSevenLabelViewModel viewModel);
  }

  @gf.h_2
  @if_.e_2(kf.b_2.class)
  public static final class NodeStyleSevenLabelKeySetModule {
    @gf.i_2
    @lg.d_2
    @lg.f_2(NodeStyleSevenLabelViewModel.class)
    @dagger.hilt.android.internal.lifecycle.e_2.a_2
    public static boolean provideNodeStyleSevenLabelViewModelKey() {
      // Always true, whatever the state of the app.
      return true;
    }
  }
}
