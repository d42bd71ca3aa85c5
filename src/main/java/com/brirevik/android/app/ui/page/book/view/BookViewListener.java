package com.brirevik.android.app.ui.page.book.view;

/**
 * Inherits onTouch from GestureEventListener, so every implementer must also handle raw touch
 * events.
 */
public interface BookViewListener extends GestureEventListener {

  public void onBookLoaded();

  public void onBookScrolled();

  public void onBookRefreshed();

  /** A tap on the page's left side. */
  public default void onLeftTap() {
  }
}
