package com.brirevik.android.app.ui.page.me.coinsandbonus;

@if_.e_2(kf.c_2.class)
@vf.a_2(topLevelClass = ConsumedFragment.class)
@xf.e_2
public interface ConsumedFragmentInjector {
  void injectConsumedFragment(ConsumedFragment fragment);
}
