/*
 * Paints a bitmap through a BitmapShader into a circle or a rounded rectangle, with an optional
 * stroked border. Bounds changes and the setters recompute the geometry in updateMatrix. Based on
 * the scale type, it derives destRect, borderRect, clipRect and the shader matrix, then marks the
 * shader dirty. draw builds a new shader only when that flag is set. The eight corner radii are
 * filled by updateCornerRadii. clipPath is reused for both the fill outline and the border
 * outline. The static helpers turn other drawables, including each layer of a LayerDrawable, into
 * this type.
 */
package app.image.shape;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a bitmap clipped to a circle or a rounded rectangle, with an optional border.
 */
public class RoundedBitmapDrawable extends Drawable {
    /**
     * The bitmap's own pixel rectangle. It is the source rectangle for every scale-type mapping.
     */
    public final RectF imageRect = new RectF();
    public final RectF borderRect = new RectF();
    public final RectF clipRect = new RectF();
    public Path clipPath = new Path();

    /**
     * Not final, because the CENTER_INSIDE and CENTER branches replace it with a new rectangle.
     */
    public RectF destRect = new RectF();
    public final RectF viewRect = new RectF();
    public final RectF boundsRect = new RectF();

    public Bitmap bitmap;
    public final int bitmapWidth, bitmapHeight;
    public final Paint fillPaint;

    /**
     * Starts true, so the first draw creates the shader.
     */
    public boolean shaderDirty = true;
    public final Paint borderPaint;
    public final Matrix shaderMatrix = new Matrix();

    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * A negative value means the four per-corner radii are used instead of one shared radius.
     */
    public float cornerRadius = -1f;
    public float topLeftRadius = 0f;
    public float topRightRadius = 0f;
    public float bottomLeftRadius = 0f;
    public float bottomRightRadius = 0f;
    /**
     * Four x/y pairs in the layout Path.addRoundRect reads. It stays all zero until onBoundsChange
     * or a radius setter runs updateCornerRadii.
     */
    public float[] cornerRadii = new float[8];
    public float borderWidth = 0f;
    public int borderColor = Color.BLACK;
    public boolean circleMode = true;

    /**
     * A null bitmap throws here because getWidth is called on it. fromBitmap returns null instead.
     */
    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.imageRect.set(0f, 0f, this.bitmapWidth, this.bitmapHeight);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        // Applies the default black color and zero stroke width to the border paint.
        updateBorderPaint();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report a negative value, so each side is at
            // least 2 pixels.
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            Bitmap bitmap;

            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Throwable t) {
                t.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }
    }

    public static RoundedBitmapDrawable fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new RoundedBitmapDrawable(bitmap) : null;
    }

    public static Drawable toRoundedDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof RoundedBitmapDrawable) {
                return drawable;
            } else if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                // Mutating first keeps the layer replacement from reaching other drawables that
                // share this constant state. The original is rewritten only when no state is
                // available.
                Drawable.ConstantState constantState = layerDrawable.mutate().getConstantState();
                LayerDrawable layers;
                if (constantState != null) {
                    layers = (LayerDrawable) constantState.newDrawable();
                } else {
                    layers = layerDrawable;
                }

                int layerCount = layers.getNumberOfLayers();

                for (int index = 0; index < layerCount; ++index) {
                    Drawable layer = layers.getDrawable(index);
                    // The recursion also converts layers inside nested LayerDrawables.
                    layers.setDrawable(index, toRoundedDrawable(layer));
                }

                return layers;
            } else {
                Bitmap bitmap = drawableToBitmap(drawable);
                Drawable rounded;
                if (bitmap != null) {
                    rounded = new RoundedBitmapDrawable(bitmap);
                } else {
                    // If rasterizing failed, the unrounded original is returned rather than null.
                    rounded = drawable;
                }

                return rounded;
            }
        } else {
            return drawable;
        }
    }

    /**
     * Only the four FIT types have a direct equivalent. Every other type maps to CENTER.
     */
    public static Matrix.ScaleToFit toScaleToFit(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_CENTER:
                return Matrix.ScaleToFit.CENTER;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            default:
                return Matrix.ScaleToFit.CENTER;
        }
    }

    public Bitmap getBitmap2() {
        return this.bitmap;
    }

    public void draw(@NonNull Canvas canvas) {
        // CLAMP repeats the edge pixels wherever the clip shape extends past the scaled bitmap.
        if (this.shaderDirty) {
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            BitmapShader shader = new BitmapShader(this.bitmap, tileMode, tileMode);
            shader.setLocalMatrix(this.shaderMatrix);
            this.fillPaint.setShader(shader);
            this.shaderDirty = false;
        }

        float centerX;
        float centerY;
        float radius;
        // The circle is centred in clipRect, with a radius of half its shorter side, capped by the
        // bitmap's shorter side in pixels. A 200x100 clipRect with a 40x60 bitmap gives min(50,
        // 40) = 40.
        if (this.circleMode) {
            centerX = clipRect.width() / 2f + clipRect.left;
            centerY = clipRect.height() / 2f + clipRect.top;
            radius = Math.min(clipRect.width() / 2f, clipRect.height() / 2f);
            radius = Math.min(Math.min(bitmapHeight, bitmapWidth), radius);
            canvas.drawCircle(centerX, centerY, radius, this.fillPaint);
            if (this.borderWidth > 0.0f) {
                centerX = borderRect.width() / 2f + borderRect.left;
                centerY = borderRect.height() / 2f + borderRect.top;
                radius = Math.min(borderRect.width() / 2f, borderRect.height() / 2f);
                radius = Math.min(Math.min(bitmapHeight, bitmapWidth), radius);
                canvas.drawCircle(centerX, centerY, radius, this.borderPaint);
            }
        } else {
            // The path is rebuilt on every draw because the border step below overwrites clipPath
            // with the border outline.
            this.updateClipPath();
            canvas.drawPath(this.clipPath, this.fillPaint);
            if (this.borderWidth > 0.0f) {
                this.updateBorderPath();
                canvas.drawPath(this.clipPath, this.borderPaint);
            }
        }

    }

    public int getOpacity() {
        // Pixels outside the circle or rounded corners are left unpainted, so the result is never
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds feed updateMatrix through boundsRect, so geometry is recomputed each time the
        // drawable is resized.
        this.boundsRect.set(bounds);
        this.updateMatrix();
        this.updateCornerRadii();
    }

    public void setAlpha(int alpha) {
        // Alpha and the color filter affect only the fill paint. The border keeps its own paint.
        this.fillPaint.setAlpha(alpha);
        this.invalidateSelf();
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.invalidateSelf();
    }

    public RoundedBitmapDrawable setBorderColor(int color) {
        this.borderColor = color;
        this.updateBorderPaint();
        this.invalidateSelf();
        return this;
    }

    public RoundedBitmapDrawable setBorderWidth(float width) {
        this.borderWidth = width;
        this.updateBorderPaint();
        // The matrix is recomputed because every scale type insets the image by a border-dependent
        // amount.
        this.updateMatrix();
        this.invalidateSelf();
        return this;
    }

    public RoundedBitmapDrawable setCircleMode(boolean circle) {
        this.circleMode = circle;
        // Circle and rounded modes use different insets and border rectangles, so the geometry is
        // rebuilt.
        this.updateMatrix();
        this.invalidateSelf();
        return this;
    }

    public RoundedBitmapDrawable setCornerRadius(float radius, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.cornerRadius = radius;
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
        // The matrix is not touched here, because the rounded path is rebuilt from cornerRadii on
        // the next draw.
        this.updateCornerRadii();
        this.invalidateSelf();
        return this;
    }

    /**
     * Applies every style value at once. The radii and the matrix are each recomputed once at the
     * end, with no per-setter invalidations.
     */
    public void configure(ImageView.ScaleType scaleType, float borderWidth, int borderColor, boolean circleMode, float cornerRadius, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
        }

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.updateBorderPaint();
        this.circleMode = circleMode;
        this.cornerRadius = cornerRadius;
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
        this.updateCornerRadii();
        this.updateMatrix();
        this.invalidateSelf();
    }

    public RoundedBitmapDrawable setScaleType(ImageView.ScaleType scaleType) {
        ImageView.ScaleType type = scaleType;
        if (scaleType == null) {
            type = ImageView.ScaleType.FIT_CENTER;
        }

        // Geometry is recomputed only when the type actually changes. Null falls back to
        // FIT_CENTER.
        if (this.scaleType != type) {
            this.scaleType = type;
            this.updateMatrix();
            this.invalidateSelf();
        }

        return this;
    }

    public final void updateBorderPaint() {
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    public final void updateBorderPath() {
        this.clipPath.reset();
        // Uses the same radii as the fill, drawn on borderRect.
        this.clipPath.addRoundRect(this.borderRect, this.cornerRadii, Path.Direction.CCW);
    }

    // A non-negative cornerRadius applies to every corner; otherwise the per-corner radii are used.
    public final void updateCornerRadii() {
        int index;
        if (this.cornerRadius >= 0.0f) {
            index = 0;

            while (index < this.cornerRadii.length) {
                this.cornerRadii[index] = this.cornerRadius;
                ++index;
            }

        } else {
            if (cornerRadius < 0.0f) {
                float[] radii = this.cornerRadii;
                // The order is top-left, top-right, bottom-right, bottom-left, with x before y for
                // each corner. For example, a topLeft of 4 sets indices 0 and 1 to 4.
                radii[0] = this.topLeftRadius;
                radii[1] = this.topLeftRadius;
                radii[2] = this.topRightRadius;
                radii[3] = this.topRightRadius;
                radii[4] = this.bottomRightRadius;
                radii[5] = this.bottomRightRadius;
                radii[6] = this.bottomLeftRadius;
                radii[7] = this.bottomLeftRadius;
            }

        }
    }

    public final void updateClipPath() {
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, this.cornerRadii, Path.Direction.CCW);
    }

    public final void updateMatrix() {
        // A stroke is centred on its path, so half the border width falls inside the shape.
        float halfBorder = borderWidth / 2.0f;
        viewRect.set(boundsRect);
        switch (scaleType) {
            case CENTER_CROP: {
                destRect.set(viewRect);
                float inset;
                // In every branch, circle mode insets the image by the full border width, while
                // rounded mode insets it by half.
                if (circleMode) {
                    inset = borderWidth;
                } else {
                    inset = halfBorder;
                }

                destRect.inset(inset, inset);
                float dx = 0.0f;
                float dy;
                float scale;
                // Cross-multiplying compares the aspect ratios without dividing. A 200x100 bitmap
                // in a 100x100 destRect is relatively wider, so scale = 1 and dx = -50, which
                // crops equal amounts from the left and right.
                if ((float) bitmapWidth * destRect.height() > destRect.width() * (float) bitmapHeight) {
                    scale = destRect.height() / (float) bitmapHeight;
                    dx = (destRect.width() - (float) bitmapWidth * scale) * 0.5F;
                    dy = 0.0f;
                } else {
                    scale = destRect.width() / (float) bitmapWidth;
                    dy = (destRect.height() - (float) bitmapHeight * scale) * 0.5F;
                }

                shaderMatrix.reset();
                shaderMatrix.setScale(scale, scale);
                // Offsets are rounded to whole pixels before the inset is added.
                shaderMatrix.postTranslate((float) ((int) (dx + 0.5F)) + inset, (float) ((int) (dy + 0.5F)) + inset);
                break;
            }

            case CENTER_INSIDE: {
                float scaledHeight;
                float scaledWidth;
                float scale;
                // A bitmap that already fits is drawn at its natural size. Otherwise it shrinks by
                // the smaller ratio. A 200x200 bitmap in a 100x50 view gives scale 0.25, a 50x50
                // image, left 25 and top 0.
                if ((float) bitmapWidth <= viewRect.width() && (float) bitmapHeight <= viewRect.height()) {
                    scaledHeight = (float) bitmapHeight;
                    scaledWidth = (float) bitmapWidth;
                    scale = 1.0F;
                } else {
                    scale = Math.min(viewRect.width() / (float) bitmapWidth, viewRect.height() / (float) bitmapHeight);
                    if (viewRect.height() < viewRect.width()) {
                        scaledHeight = (float) bitmapHeight * scale;
                        scaledWidth = (float) bitmapWidth * scale;
                    } else if (viewRect.height() > viewRect.width()) {
                        scaledHeight = (float) bitmapHeight * scale;
                        scaledWidth = (float) bitmapWidth * scale;
                    } else {
                        scaledHeight = (float) bitmapHeight * scale;
                        scaledWidth = (float) bitmapWidth * scale;
                    }
                }

                float left = (int) ((viewRect.width() - (float) bitmapWidth * scale) * 0.5F + 0.5F);
                float top = (int) ((viewRect.height() - (float) bitmapHeight * scale) * 0.5F + 0.5F);
                destRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
                float inset;
                if (circleMode) {
                    inset = borderWidth;
                } else {
                    inset = halfBorder;
                }

                destRect.inset(inset, inset);
                shaderMatrix.reset();
                shaderMatrix.setScale(scale, scale);
                // The shader is placed at left/top without the inset, so the inset destRect trims
                // the image's outer edge under the border.
                shaderMatrix.postTranslate(left, top);
                break;
            }

            // No scaling. destRect is the overlap of the bitmap and view sizes, centred when the
            // bitmap is smaller. A 60x60 bitmap in a 100x100 view gives destRect (20,20,80,80).
            case CENTER: {
                float left = 0.0f;
                float height = Math.min(viewRect.height(), imageRect.height());
                float width = Math.min(viewRect.width(), imageRect.width());
                float heightDiff = viewRect.height() - imageRect.height();
                float widthDiff = viewRect.width() - imageRect.width();
                float halfHeightDiff = heightDiff / 2.0F;
                float halfWidthDiff = widthDiff / 2.0F;
                float top;
                if (halfHeightDiff > 0.0f) {
                    top = halfHeightDiff;
                } else {
                    top = 0.0f;
                }

                if (halfWidthDiff > 0.0f) {
                    left = halfWidthDiff;
                }

                destRect = new RectF(left, top, width + left, height + top);
                float inset;
                if (circleMode) {
                    inset = borderWidth;
                } else {
                    inset = halfBorder;
                }

                destRect.inset(inset, inset);
                shaderMatrix.reset();
                // When the bitmap is larger than the view, the half difference is negative,
                // shifting the shader so the middle of the bitmap shows. This offset always uses
                // halfBorder, whatever the mode.
                shaderMatrix.postTranslate((float) ((int) (halfWidthDiff + 0.5F)) + halfBorder, (float) ((int) (halfHeightDiff + 0.5F)) + halfBorder);
                break;
            }

            case FIT_XY: {
                float inset;
                if (circleMode) {
                    inset = borderWidth;
                } else {
                    inset = halfBorder;
                }

                viewRect.inset(inset, inset);
                destRect.set(viewRect);
                shaderMatrix.reset();
                // Stretches the whole bitmap onto the inset view rectangle, ignoring its aspect
                // ratio.
                shaderMatrix.setRectToRect(imageRect, destRect, Matrix.ScaleToFit.FILL);
                break;
            }

            // Covers FIT_CENTER, FIT_START, FIT_END, and any other type, which toScaleToFit treats
            // as centered.
            default: {
                float inset;
                if (circleMode) {
                    inset = borderWidth;
                } else {
                    inset = halfBorder;
                }

                viewRect.inset(inset, inset);
                destRect.set(imageRect);
                // The first mapping fits the bitmap into the inset view while keeping its aspect
                // ratio, and mapRect turns that into destRect. A 200x100 bitmap under FIT_CENTER
                // in a 100x100 view gives (0,25,100,75).
                shaderMatrix.setRectToRect(imageRect, viewRect, toScaleToFit(scaleType));
                shaderMatrix.mapRect(destRect);
                // The matrix is then reset to map the bitmap exactly onto that destRect.
                shaderMatrix.setRectToRect(imageRect, destRect, Matrix.ScaleToFit.FILL);
                break;
            }
        }

        if (circleMode) {
            // Growing destRect by half a border places the stroke's centre just outside the image
            // edge, around the clipped circle.
            borderRect.set(destRect.left - halfBorder, destRect.top - halfBorder, destRect.right + halfBorder, destRect.bottom + halfBorder);
        } else {
            // In rounded mode the stroke follows the drawable's bounds, inset by half its width,
            // so it stays inside the bounds.
            borderRect.set(boundsRect);
            borderRect.inset(halfBorder, halfBorder);
        }

        clipRect.set(destRect);
        // The shader captured the previous matrix, so the next draw must create a new one.
        shaderDirty = true;
    }
}
