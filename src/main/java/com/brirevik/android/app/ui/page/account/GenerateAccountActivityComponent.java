package com.brirevik.android.app.ui.page.account;

import kf.a_2;

/**
 * Member-injection entry point. Hilt_GenerateAccountActivity.inject casts the activity component
 * to this type.
 */
@if_.e_2(a_2.class)
@vf.a_2(topLevelClass = GenerateAccountActivity.class)
@xf.e_2
public interface GenerateAccountActivityComponent {
    void inject(GenerateAccountActivity owner);
}
