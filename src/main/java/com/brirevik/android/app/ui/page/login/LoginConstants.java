/*
 * Holds string constants for login: two provider names and a default provider label, plus a shared
 * INSTANCE object.
 */
package com.brirevik.android.app.ui.page.login;

import org.jetbrains.annotations.NotNull;

public final class LoginConstants {
    @NotNull
    public static final String GOOGLE = "google";
    @NotNull
    public static final String FACEBOOK = "facebook";
    @NotNull
    public static final String DEFAULT_PROVIDER = "匿名";
    @NotNull
    public static final LoginConstants INSTANCE = new LoginConstants();
}
