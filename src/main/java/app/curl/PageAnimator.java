/*
 * Moves a point from a start to a final position over a set time, with progress shaped by an
 * interpolator; a caller starts it with one of the start methods, then polls update() and reads
 * the current position. Positions are doubles, but each step rounds the offset from the start to a
 * whole unit, so callers that need fractions scale their values up first. It advances only when
 * update() is called, reading the wall clock each time.
 */
package app.curl;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class PageAnimator {
    public final Interpolator interpolator;
    /**
     * Starts true so update() reports nothing to do until a start method runs.
     */
    public boolean finished = true;
    public double currX;
    public double currY;
    public double deltaX;
    public double deltaY;
    public long startTime;
    public int duration;
    public double startX;
    public double startY;
    public double finalX;
    public double finalY;
    /**
     * Axes flagged false are neither advanced by update() nor checked when deciding whether the
     * animation has arrived.
     */
    public boolean moveX = false;
    public boolean moveY = false;

    /**
     * Reciprocal of duration, so progress is elapsed milliseconds times this.
     */
    public float invDuration;

    public PageAnimator() {
        interpolator = new LinearInterpolator();
    }

    public PageAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Jumps straight to the final point; callers use it both to end a run early and to close a
     * previous run before starting another.
     */
    public void finish() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    public double getCurrX() {
        return currX;
    }

    public double getCurrY() {
        return currY;
    }

    public double getFinalX() {
        return finalX;
    }

    public double getStartX() {
        return startX;
    }

    /**
     * Animates X only; Y gets a placeholder 0-to-1 range that update() ignores.
     */
    public void startHorizontal(double startX, double finalX, int durationMs) {
        finished = false;
        currX = 0;
        this.startX = startX;
        this.finalX = finalX;
        this.deltaX = this.finalX - this.startX;

        currY = 0;
        this.startY = 0;
        this.finalY = 1;
        this.deltaY = this.finalY - this.startY;

        duration = durationMs;
        startTime = currentTime();
        invDuration = 1f / (float) duration;

        moveX = true;
        moveY = false;
    }

    /**
     * Animates both axes over durationMs from now; for example, startScroll(0, 0, 1000, 0, 200)
     * moves X only because deltaY is 0.
     */
    public void startScroll(double startX, double startY, double finalX, double finalY, int durationMs) {
        finished = false;
        currX = startX;
        this.startX = startX;
        this.finalX = finalX;
        this.deltaX = this.finalX - this.startX;

        currY = startY;
        this.startY = startY;
        this.finalY = finalY;
        this.deltaY = this.finalY - this.startY;

        duration = durationMs;
        startTime = currentTime();
        invDuration = 1f / (float) duration;

        moveX = true;
        // With moveY false, update() ignores Y, so the one-unit range here only keeps deltaY non-zero.
        // finish() still sets currY to finalY, which is startY.
        if (0 == deltaY) {
            moveY = false;
            currY = startY;
            this.startY = startY - 1;
            this.finalY = startY;
            this.deltaY = this.finalY - this.startY;
        } else {
            moveY = true;
        }
    }

    public void startVertical(double startY, double finalY, int durationMs) {
        finished = false;
        currX = 0;
        this.startX = 0;
        this.finalX = 1;
        this.deltaX = this.finalX - this.startX;

        currY = 0;
        this.startY = startY;
        this.finalY = finalY;
        this.deltaY = this.finalY - this.startY;

        duration = durationMs;
        startTime = currentTime();
        invDuration = 1f / (float) duration;

        moveX = false;
        moveY = true;
    }

    /**
     * Returns true while running, including on the call that finishes it, and false on later
     * calls. The run finishes once the duration has passed or a moving axis has reached its final
     * value; otherwise each moving axis becomes start plus the rounded, interpolated share of its
     * delta.
     */
    public boolean update() {
        if (finished) {
            return false;
        }
        int timePassed = (int) (currentTime() - startTime);

        if ((timePassed < duration)
                && (!moveX || (Math.abs(currX - finalX) > 0))
                && (!moveY || Math.abs(currY - finalY) > 0)) {
            // For example, 100 ms into a 200 ms run gives progress 0.5, which is interpolated from
            // 0.6.
            float progress = timePassed * invDuration;
            float x = interpolate(progress);
            if (moveX) {
                currX = startX + Math.round(x * deltaX);
            }
            if (moveY) {
                currY = startY + Math.round(x * deltaY);
            }
        } else {
            finish();
        }

        return true;
    }

    // Progress is shifted ahead by 0.1 and clamped to 1 before interpolation.
    public final float interpolate(float i) {
        // For example, 0 becomes 0.1 and anything from 0.9 up becomes 1, so the first step already
        // moves and the final value is reached before the full duration.
        float x = i + 0.1f;
        x = x > 1 ? 1 : x;
        return interpolator.getInterpolation(x);
    }

    public final long currentTime() {
        return System.currentTimeMillis();
    }
}
