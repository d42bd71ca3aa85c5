package com.brirevik.android.app.ui.page.me.coinsandbonus;

@if_.e_2(kf.a_2.class)
@vf.a_2(topLevelClass = CoinsAndBonusDetailsActivity.class)
@xf.e_2
public interface CoinsAndBonusDetailsActivityInjector {
  void injectCoinsAndBonusDetailsActivity(CoinsAndBonusDetailsActivity activity);
}
