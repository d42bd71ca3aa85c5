package com.brirevik.android.app.ui.page.me.mywallet;

import if_.e_2;

import kf.a_2;

@e_2(a_2.class)
@vf.a_2(
    topLevelClass = MyWalletActivity.class
)
@xf.e_2
public interface MyWalletActivitySubcomponent {
  /**
   * This is the only method; an implementation receives the MyWalletActivity it acts on.
   */
  void inject(MyWalletActivity activity);
}
