/*
 * Custom view that draws a ring track and, over it, either a determinate progress arc or a
 * spinning arc of fixed length while loading. Progress is kept on a 0 to 10000 scale and drawn
 * clockwise from the top. animateProgress and the loading animator both change state and call
 * invalidate so that onDraw repaints. Style values come from XML attributes in initialize and can
 * be changed later through setters that update the paints directly. Detaching from the window
 * stops the loading animation.
 */
package com.brirevik.android.app.ui.page.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.brirevik.android.app.R;

public class CircularProgressView extends View {

    public Paint backgroundPaint;
    public Paint progressPaint;
    public RectF arcBounds;

    // 可自定义属性
    public int strokeWidth = 8;
    public int backgroundColor = 0x33FFFFFF;
    public int progressColor = 0xFFFFFFFF;
    public float progress = 0f; //  放大 100 倍处理
    /**
     * Android measures arc angles clockwise from three o'clock, so -90 starts every arc at twelve
     * o'clock.
     */
    public float startAngle = -90f;

    // Loading 相关动画
    public boolean loading = false;
    /**
     * Non-null only between startLoading and stopLoading.
     */
    public ValueAnimator loadingAnimator;
    public float loadingOffset = 0f;
    /**
     * Length in degrees of the loading arc; its setter clamps it to 0 to 360.
     */
    public float loadingSweepAngle = 60f;

    public CircularProgressView(Context context) {
        super(context);
        initialize(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * Each attribute falls back to the field's current default when absent, and with null attrs
     * every default stays. Progress read from XML is assigned without the clamp that setProgress
     * applies. Both paints share the width and round caps, so the arc ends look rounded.
     */
    public final void initialize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.CircularProgressView_cpv_strokeWidth, strokeWidth);
            backgroundColor = ta.getColor(R.styleable.CircularProgressView_cpv_backgroundColor, backgroundColor);
            progressColor = ta.getColor(R.styleable.CircularProgressView_cpv_progressColor, progressColor);
            progress = ta.getFloat(R.styleable.CircularProgressView_cpv_progress, progress);
            // The TypedArray has to be recycled once its values are read.
            ta.recycle();
        }

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
    }

    public boolean isLoading() {
        return loading;
    }

    public void animateProgress(float targetProgress, long durationMs) {
        // Starts from the current progress, so a second call continues from wherever the first
        // left the value. Each frame goes through setProgress and is clamped. The animator is not
        // stored, so stopLoading does not affect it.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, targetProgress);
        animator.setDuration(durationMs);
        animator.addUpdateListener(valueAnimator -> {
            setProgress((Float) valueAnimator.getAnimatedValue());
        });
        animator.start();
    }

    public float getProgress() {
        return progress;
    }

    public void startLoading() {
        // Stops a second call from starting another endless animator alongside the first.
        if (loading) return;

        loading = true;

        // One full turn of offset every 1200 ms at constant speed, repeating until cancelled.
        loadingAnimator = ValueAnimator.ofFloat(0f, 360f);
        loadingAnimator.setDuration(1200);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setInterpolator(new android.view.animation.LinearInterpolator());

        loadingAnimator.addUpdateListener(v -> {
            loadingOffset = (float) v.getAnimatedValue();
            invalidate();
        });

        loadingAnimator.start();
    }

    public void stopLoading() {
        loading = false;

        if (loadingAnimator != null) {
            // Cancelling is required because the animator repeats forever and would otherwise keep
            // invalidating the view.
            loadingAnimator.cancel();
            loadingAnimator = null;
        }

        loadingOffset = 0f;
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the endless loading animator when the view leaves the window.
        stopLoading();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int centerX = width / 2;
        int centerY = height / 2;
        // Insets the radius by half the stroke so the stroke stays inside the view. Example: a 200
        // by 100 view with stroke 8 gives centre (100, 50) and radius 46, so the stroke's outer
        // edge reaches y 0 and y 100.
        int radius = Math.min(centerX, centerY) - strokeWidth / 2;

        arcBounds.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );

        // The track ring is always drawn, beneath whichever arc follows.
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // Loading takes precedence, so progress is ignored while loading; with zero progress and
        // no loading only the track shows.
        if (loading) {
            canvas.drawArc(
                    arcBounds,
                    startAngle + loadingOffset,
                    loadingSweepAngle,
                    false,
                    progressPaint
            );
        } else if (progress > 0) {
            // Example: progress 2500 gives 2500 * 360 / 10000 = 90 degrees, a quarter ring; 10000
            // gives a full circle.
            float sweepAngle = (progress * 360f) / 10000f;
            canvas.drawArc(
                    arcBounds,
                    startAngle,
                    sweepAngle,
                    false,
                    progressPaint
            );
        }
    }

    // Getters and Setters

    public void setProgress(float progress) {
        // Clamps to 0 to 10000; for example 12000 becomes 10000 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(10000, progress));
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        // The width is in pixels; onDraw reads it again to shrink the radius, so a thicker ring
        // still fits the view.
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    public void setLoadingSweepAngle(float sweepAngle) {
        // Redraws only while loading, since this length is used only for the loading arc.
        this.loadingSweepAngle = Math.max(0, Math.min(360, sweepAngle));
        if (loading) {
            invalidate();
        }
    }
}
