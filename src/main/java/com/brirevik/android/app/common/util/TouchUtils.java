/*
 * Touch helpers for Android views: slop and timeout tap checks, a synthetic cancel event,
 * direction bit flags, and an abstract OnTouchListener that turns raw touch events into slide
 * callbacks. DirectionalTouchListener.onTouch lazily reads slop and fling limits from
 * ViewConfiguration, feeds every event to a VelocityTracker, and routes DOWN, MOVE, and UP or
 * CANCEL to onTouchDown, onTouchMove and onTouchUp. These share state in public fields (down and
 * last positions, gesture state and locked direction) and call the subclass's onSlideStart,
 * onSlide and onSlideEnd. onTouchUp resets that state so the next gesture starts fresh.
 */
package com.brirevik.android.app.common.util;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TouchUtils {

    /**
     * 设置DirectionalTouchListener
     */
    public static void setDirectionalTouchListener(final View v, final DirectionalTouchListener dtl) {
        // A null view or listener is ignored; otherwise dtl replaces any touch listener already
        // set on v.
        if (v == null || dtl == null) {
            return;
        }

        v.setOnTouchListener(dtl);
    }

    /**
     * 根据上下边界原则，判断从pfx，pfy到ptx，pty的移动是否可视为Tap，即点击。
     */
    public static boolean isTapWithinSlop(float pfx, float ptx, float pfy, float pty) {
        // Arguments come as from-x, to-x, from-y, to-y rather than as two points, and the bound is
        // TOUCH_SLOP_PX.
        return isWithinTouchSlop(pfx, ptx, pfy, pty, TOUCH_SLOP_PX);
    }

    /**
     * slop值为TOUCH_SLOP_PX，CLICK_TIMEOUT_MS
     */
    public static final int TOUCH_SLOP_PX = ConvertUtils.dpToPx(3);
    /**
     * TOUCH_SLOP_PX is 3dp converted at system density when the class initializes, so 8px at
     * density 2.75. CLICK_TIMEOUT_MS is the exclusive limit on press length in isClickGesture.
     */
    public static final long CLICK_TIMEOUT_MS = 500;

    /**
     * 根据上下边界原则，判断从pfx，pfy到ptx，pty的移动是否可视为Tap，即点击。
     */
    public static boolean isWithinTouchSlop(float pfx, float ptx, float pfy, float pty, int slop) {
        float ax = Math.abs(pfx - ptx);
        float ay = Math.abs(pfy - pty);
        // Slop is checked per axis, not as straight-line distance, and the bound is inclusive:
        // slop 8 with dx 8 and dy 8 gives true.
        return !(ax > slop || ay > slop);
    }

    /**
     * 根据上下边界原则判断是否为click
     */
    public static boolean isClickGesture(float pfx, float ptx, float pfy, float pty, long actionDownTime) {
        // actionDownTime must be wall-clock milliseconds, as from System.currentTimeMillis, not a
        // MotionEvent's uptime-based times, because it is compared with currentTimeMillis. A click
        // needs both axes within TOUCH_SLOP_PX and less than 500 ms elapsed.
        long curTime = System.currentTimeMillis();
        float ax = Math.abs(pfx - ptx);
        float ay = Math.abs(pfy - pty);

        if (ax > TOUCH_SLOP_PX || ay > TOUCH_SLOP_PX) {
            return false;
        }

        if (Math.abs(curTime - actionDownTime) >= CLICK_TIMEOUT_MS) {
            return false;
        }

        return true;
    }

    /**
     * 取消触摸事件
     */
    public static void cancelTouch(View v) {
        if (v != null) {
            long now = SystemClock.uptimeMillis();
            // Builds an ACTION_CANCEL at (0,0) stamped with the current uptime and dispatches it
            // to v, so v and its children abandon the gesture in progress.
            MotionEvent m = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            v.dispatchTouchEvent(m);
        }
    }

    /**
     * 滑动方向标记
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DirectionFlag {
    }

    /**
     * Each direction is a distinct bit (1, 2, 4, 8), so values can be OR-ed into a mask. The
     * listener itself stores only one at a time, or DIRECTION_NONE before a direction is locked.
     */
    public static final int DIRECTION_NONE = 0;

    public static final int DIRECTION_LEFT = 1;

    public static final int DIRECTION_UP = 1 << 1; // 2

    public static final int DIRECTION_RIGHT = 1 << 2; // 4

    public static final int DIRECTION_DOWN = 1 << 3;

    public TouchUtils() {
        // Any instantiation throws, including one through a subclass.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Abstract class that handles simple touch logic, but with direction
     * awareness.
     */
    public static abstract class DirectionalTouchListener implements View.OnTouchListener {

        /**
         * Units passed to computeCurrentVelocity; 1000 gives velocities in pixels per second.
         */
        public static final int VELOCITY_UNITS_PER_SECOND = 1000;

        /**
         * Gesture state starts IDLE and becomes TRACKING once a move leaves the slop; only
         * resetTracking returns it to IDLE. This class's code never sets STATE_DONE.
         */
        public static final int STATE_IDLE = 0;

        public static final int STATE_TRACKING = 1;

        public static final int STATE_DONE = 2;

        /**
         * Zero means unset: onTouch fills touchSlop and both fling limits on the first event, so a
         * subclass may preset non-zero values to override them.
         */
        public int touchSlop;

        public int gestureState;

        /**
         * Locked on the first move that leaves the slop and kept until resetTracking.
         */
        public int direction;

        /**
         * Obtained lazily in onTouch, and recycled then set to null in onTouchUp.
         */
        public VelocityTracker velocityTracker;

        public int maxFlingVelocity;

        public int minFlingVelocity;

        /**
         * lastX, lastY, downX and downY hold raw screen coordinates; -1 means no gesture is in
         * progress.
         */
        public int lastX;

        public int lastY;

        public int downX;

        public int downY;

        public DirectionalTouchListener() {
            // Starting at -1 makes a MOVE that arrives before any DOWN start a gesture from its
            // own position.
            resetTracking(-1, -1);
        }

        public boolean onTouchDown(View v, MotionEvent ev) {
            // Raw screen coordinates stay comparable even if the view moves during the gesture.
            // onSlideStart's result is what onTouch returns for the DOWN.
            final int x = (int) ev.getRawX();
            final int y = (int) ev.getRawY();

            resetTracking(x, y);
            v.setPressed(true);

            return onSlideStart(v, x, y, ev);
        }

        public boolean onTouchMove(View v, MotionEvent ev) {
            final int x = (int) ev.getRawX();
            final int y = (int) ev.getRawY();
            // -1 means no DOWN was recorded, for example when the listener is attached
            // mid-gesture, so tracking starts from this move.
            if (downX == -1) {
                resetTracking(x, y);
                v.setPressed(true);
            }

            if (gestureState != STATE_TRACKING) {
                // Before tracking begins, a move under touchSlop on both axes is swallowed without
                // calling onSlide and without updating lastX and lastY. Small moves therefore add
                // up until one axis reaches the slop.
                if (Math.abs(x - lastX) < touchSlop && Math.abs(y - lastY) < touchSlop) {
                    return true;
                }

                gestureState = STATE_TRACKING;
                // The larger axis decides the direction, and a tie goes horizontal: from (100,100)
                // to (90,95), dx is -10 and dy is -5, so the direction is LEFT.
                if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {
                    if (x - lastX < 0) {
                        direction = DIRECTION_LEFT;
                    } else {
                        direction = DIRECTION_RIGHT;
                    }
                } else {
                    if (y - lastY < 0) {
                        direction = DIRECTION_UP;
                    } else {
                        direction = DIRECTION_DOWN;
                    }
                }
            }

            // dx and dy are measured from the previous reported move, totalDx and totalDy from the
            // DOWN. lastX and lastY update only after onSlide, so the subclass sees this event's
            // delta.
            boolean result = onSlide(v, direction, x, y, x - lastX, y - lastY, x - downX, y - downY, ev);
            lastX = x;
            lastY = y;
            return result;
        }

        public boolean onTouchUp(View v, MotionEvent ev) {
            final int x = (int) ev.getRawX();
            final int y = (int) ev.getRawY();

            final VelocityTracker vt = this.velocityTracker;
            int vX = 0;
            int vY = 0;

            if (vt != null) {
                // Velocity comes back in px/s, capped at maxFlingVelocity. Nulling the tracker
                // afterwards makes onTouch obtain a fresh one for the next gesture.
                vt.computeCurrentVelocity(VELOCITY_UNITS_PER_SECOND, maxFlingVelocity);
                vX = (int) velocityTracker.getXVelocity();
                vY = (int) velocityTracker.getYVelocity();

                // Recycle the velocity tracker for the next sequence.
                velocityTracker.recycle();

                // Ignore velocities below the minimum fling velocity.
                if (Math.abs(vX) < minFlingVelocity) {
                    vX = 0;
                }
                if (Math.abs(vY) < minFlingVelocity) {
                    vY = 0;
                }

                velocityTracker = null;
            }

            v.setPressed(false);

            // The endX and endY arguments receive the total displacement from the DOWN, not end
            // coordinates: a down at (100,200) and an up at (160,190) pass 60 and -10.
            boolean result = onSlideEnd(v, direction, x, y, x - downX, y - downY, vX, vY, ev);

            // Only a real UP whose gesture never left the slop triggers a click: up to 1000 ms
            // after the down time gives performClick, and longer gives performLongClick. CANCEL
            // still reaches onSlideEnd but never clicks.
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                gestureState == STATE_IDLE) {
                if (ev.getEventTime() - ev.getDownTime() <= 1000L) {
                    v.performClick();

                } else {
                    v.performLongClick();
                }
            }

            // Back to -1, so a later MOVE without a DOWN restarts tracking.
            resetTracking(-1, -1);

            return result;
        }

        public final void resetTracking(int x, int y) {
            downX = x;
            downY = y;
            lastX = x;
            lastY = y;
            gestureState = STATE_IDLE;
            direction = DIRECTION_NONE;
            // The tracker's history is cleared, but the instance is kept.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            // ViewConfiguration values are scaled for the view's display and read only while the
            // fields are still zero, which is normally once per listener.
            if (touchSlop == 0) {
                touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            }
            if (maxFlingVelocity == 0) {
                maxFlingVelocity = ViewConfiguration.get(view.getContext()).getScaledMaximumFlingVelocity();
            }
            if (minFlingVelocity == 0) {
                minFlingVelocity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
            }

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            // Every event goes into the tracker before dispatch, so the velocity computed in
            // onTouchUp includes the final UP position.
            velocityTracker.addMovement(ev);

            // getAction is not masked, so events for extra pointers match no case and return
            // false.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(view, ev);

                case MotionEvent.ACTION_MOVE:
                    return onTouchMove(view, ev);

                case MotionEvent.ACTION_UP:
                    return onTouchUp(view, ev);

                case MotionEvent.ACTION_CANCEL:
                    return onTouchUp(view, ev);
            }

            return false;
        }

        public abstract boolean onSlideStart(View v, int x, int y, MotionEvent event);

        public abstract boolean onSlide(View v, @DirectionFlag int direction, int x, int y,
                                        int dx, int dy, int totalDx, int totalDy, MotionEvent event);

        /**
         * vX and vY are in px/s, zeroed when below minFlingVelocity, and 0 if no tracker existed.
         */
        public abstract boolean onSlideEnd(View v, @DirectionFlag int direction, int currentX, int currentY,
                                           int endX, int endY, int vX, int vY, MotionEvent event);
    }
}
