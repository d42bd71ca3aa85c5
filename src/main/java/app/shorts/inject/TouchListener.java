/*
 * Callback that receives a MotionEvent, which implementations can treat as non-null.
 */
package app.shorts.inject;

import android.view.MotionEvent;

import org.jetbrains.annotations.NotNull;

public interface TouchListener {

    void onTouch(@NotNull MotionEvent event);
}
