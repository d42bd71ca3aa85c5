/*
 * Decodes a bitmap from a source of any type, with subclasses supplying decode. decodeSampled
 * calls it once at full size when either requested dimension is zero or negative; otherwise it
 * makes a bounds pass first and then a second pass with a sample size.
 */
package app.bitmap;

import org.jetbrains.annotations.Nullable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jetbrains.annotations.NotNull;

public abstract class BitmapDecoder<T> {

    @Nullable
    public final Bitmap decodeSampled(T src, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With a requested size, only the bounds are decoded first.
        options.inJustDecodeBounds = reqWidth > 0 && reqHeight > 0;

        // RGB_565 keeps the decoded bitmap small.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap ret = decode(src, options);
        // No bounds pass was made, so this first result is the final bitmap; after a bounds pass,
        // the result is discarded and only the sizes filled into options are used.
        if (!options.inJustDecodeBounds) return ret;

        options.inSampleSize = BookImageInjector.sampler.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        ret = decode(src, options);
        return ret;
    }

    @Nullable
    public abstract Bitmap decode(T src, @NotNull BitmapFactory.Options options);
}
