/*
 * Declares a callback that receives touch MotionEvents, non-null by contract.
 */
package com.brirevik.android.app.ui.page.book.view;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public interface GestureEventListener {

  public void onTouch(@NotNull MotionEvent me);
}
