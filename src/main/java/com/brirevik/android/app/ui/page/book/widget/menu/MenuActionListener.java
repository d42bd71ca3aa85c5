/*
 * Callbacks for a menu opening, closing, resetting and being dismissed, plus a visibility query.
 */
package com.brirevik.android.app.ui.page.book.widget.menu;

public interface MenuActionListener {

  public void onMenuOpened();

  public void onMenuClosed();

  public void onMenuReset();

  public boolean isMenuVisible();

  public void onMenuDismissed();

}
