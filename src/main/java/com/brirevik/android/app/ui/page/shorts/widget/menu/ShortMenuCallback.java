package com.brirevik.android.app.ui.page.shorts.widget.menu;

/**
 * Host-side actions for a menu. An implementer must supply all four actions and isActionEnabled.
 */
public interface ShortMenuCallback {
    void onActionA();

    void onActionB();

    void onActionC();

    void onActionE();

    boolean isActionEnabled();
}
