package com.brirevik.android.app.ui.page.login;

import if_.e_2;

@e_2(kf.a_2.class)
@vf.a_2(topLevelClass = LoginActivity.class)
@xf.e_2
public interface LoginActivityComponent {
  /**
   * Fills LoginActivity's injected fields. It is called once from
   * Hilt_LoginActivity.injectActivity.
   */
  void inject(LoginActivity loginActivity);
}
