/*
 * Drawable that paints a rounded rectangle with a shadow layer. setShadow stores the color, blur
 * radius, offsets and corner radii, and configures the paint. updatePath rebuilds the cached path,
 * which onBoundsChange does for non-empty bounds, and draw fills that path. The rectangle is inset
 * by the radius plus each offset's magnitude, so the blurred and shifted shadow stays inside the
 * bounds.
 */
package ui.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class ShadowDrawable extends Drawable {
    public int shadowColor;
    public float shadowRadius;
    public float[] cornerRadii;
    public int offsetX;
    public int offsetY;
    public Path path = new Path();
    public RectF rect = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);


    public float getShadowRadius() {
        return shadowRadius;
    }


    public final void updatePath(Rect rect) {
        // A null rect falls back to the current bounds, which allows a manual rebuild after
        // setShadow.
        if (rect == null) {
            rect = getBounds();
        }
        // Example: bounds 0 to 100 wide, radius 8 and offsetX -4 give left 12 and right 88.
        // Absolute offsets inset both sides equally, whatever their sign.
        float left = rect.left + getShadowRadius() + Math.abs(offsetX);
        float right = rect.right - getShadowRadius() - Math.abs(offsetX);
        float top = rect.top + getShadowRadius() + Math.abs(offsetY);
        float bottom = rect.bottom - getShadowRadius() - Math.abs(offsetY);

        this.rect.set(left, top, right, bottom);

        path.reset();
        // cornerRadii is passed as is to addRoundRect, which expects eight values, two per corner.
        path.addRoundRect(this.rect, cornerRadii, Path.Direction.CW);
    }

    /**
     * Does not rebuild the path. For a new radius or offset to change the inset, call it before
     * the bounds are set, or call updatePath afterwards.
     */
    public void setShadow(int col, float shadowRadius, int offsetX,
                          int offsetY, float[] cornerRadii) {
        this.shadowColor = col;
        this.cornerRadii = cornerRadii;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        paint.setColor(col);
        // The shadow uses the same color as the fill, so the shape and its blur share one hue.
        paint.setShadowLayer(this.shadowRadius, this.offsetX, this.offsetY,
                shadowColor);
    }


    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }


    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }


    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }


    public int getOpacity() {
        return -3;
    }

    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A zero or negative width or height skips the update and leaves the previous path in
        // place.
        if (bounds.right - bounds.left > 0 && bounds.bottom - bounds.top > 0) {
            updatePath(bounds);
        }
    }
}
