package com.brirevik.android.app.ui.page.shorts.widget.menu;

/**
 * The reader menu as its two panels and its host see it: ShortMenu implements it, ShortFirstMenu
 * and ShortSecondMenuShort call it.
 */
public interface ShortMenuCallback {
    void updateAudioEntry();

    void refreshMenu();

    void showSecondMenu();

    void hideMenu();

    boolean isSecondMenuShown();

    void applyTheme();

    void dismiss();

    /** The settings panel replaces the first panel. */
    default void showSettingMenu() {
        showSecondMenu();
    }

    default void onDismiss() {
        dismiss();
    }

    default void onThemeChanged() {
        applyTheme();
    }

    /** While the settings panel is up, the first panel's buttons do nothing. */
    default boolean isActionEnabled() {
        return isSecondMenuShown();
    }
}
