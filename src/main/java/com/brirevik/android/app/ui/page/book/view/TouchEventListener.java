/*
 * Declares a callback that is handed touch MotionEvents, non-null by contract.
 */
package com.brirevik.android.app.ui.page.book.view;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public interface TouchEventListener {

  public void onTouch(@NotNull MotionEvent me);
}
