package com.brirevik.android.app.ui.page.me.coinsandbonus;

@if_.e_2(kf.c_2.class)
@vf.a_2(topLevelClass = ReceivedFragment.class)
@xf.e_2
public interface ReceivedFragmentInjector {
  void injectReceivedFragment(ReceivedFragment fragment);
}
