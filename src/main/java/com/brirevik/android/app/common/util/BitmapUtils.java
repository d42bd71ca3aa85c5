/*
 * Builds, scales, overlays and captures Android bitmaps while keeping allocations within fixed
 * size and memory caps. createSafeBitmap shrinks requested dimensions in three stages: a per-side
 * cap, a byte cap computed by bitmapByteCount, and a free-heap check through hasEnoughMemory.
 * captureView draws an already laid-out view into a bitmap from createSafeBitmap. The two other
 * capture methods measure and lay out the view themselves before drawing it on a white background.
 * Several methods retry a failed allocation once after requesting garbage collection.
 */
package com.brirevik.android.app.common.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for creating, scaling and capturing bitmaps
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    // 最大图片尺寸限制
    public static final int MAX_BITMAP_SIDE = 4096;
    // 最大视图尺寸
    public static final int MAX_VIEW_SIDE = 4096;
    // 最大内存限制 32MB
    public static final long MAX_BITMAP_BYTES = 33554432L;

    /**
     * 计算bitmap字节数
     */
    public static long bitmapByteCount(int w, int h, Config cfg) {
        int bytesPerPx;
        switch (cfg) {
            case ALPHA_8:
                bytesPerPx = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPx = 2;
                break;
            case ARGB_8888:
            default:
                bytesPerPx = 4;
                break;
        }
        return (long) w * h * bytesPerPx;
    }

    /**
     * 缩放bitmap
     */
    public static Bitmap scaleBitmap(Bitmap originBitmap, int dstWidth, int dstHeight) {
        int bitmapWidth = originBitmap.getWidth();
        int bitmapHeight = originBitmap.getHeight();
        // Each ratio is target size divided by source size, so a 200×100 source scaled to 100×100
        // gets 0.5 horizontally and 1.0 vertically.
        float scaleRatioWidth = (float) dstWidth / bitmapWidth;
        float scaleRatioHeight = (float) dstHeight / bitmapHeight;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatioWidth, scaleRatioHeight);
        // Create the scaled bitmap
        try {
            // Passing true enables bilinear filtering for the scaled pixels.
            return Bitmap.createBitmap(originBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时尝试释放资源
            System.gc();
            System.runFinalization();
            System.gc();
            // Second attempt after GC and finalization; a second OutOfMemoryError propagates to
            // the caller.
            return Bitmap.createBitmap(originBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }
    }

    /**
     * 叠加水印
     */
    public static Bitmap overlayBitmap(Bitmap firstBitmap, Bitmap waterMarkBitmap) {
        if (firstBitmap == null) {
            return null;
        }
        int w = firstBitmap.getWidth(), h = firstBitmap.getHeight();
        int ww = waterMarkBitmap.getWidth(), wh = waterMarkBitmap.getHeight();

        // The result is always ARGB_8888 and the same size as the base image, whatever the inputs'
        // configs.
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(firstBitmap, 0, 0, null);
        // Places the watermark at the bottom-right corner, inset 8dp from the right edge and 16dp
        // from the bottom.
        canvas.drawBitmap(waterMarkBitmap, w - ww - AppUtils2.dipToPx(8), h - wh - AppUtils2.dipToPx(16), null);
        canvas.save();
        canvas.restore();

        return resultBitmap;
    }

    /**
     * 创建安全的bitmap，避免OOM
     */
    public static Bitmap createSafeBitmap(int width, int height, Config config) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Bitmap dimensions must be positive: " + width + "x" + height);
        }

        // 检查图片尺寸是否超过限制
        if (width > MAX_BITMAP_SIDE || height > MAX_BITMAP_SIDE) {
            // The smaller ratio keeps the aspect ratio. For example, 8000×2000 gives min(0.512,
            // 2.048) = 0.512, which yields 4096×1024.
            float scale = Math.min((float) MAX_BITMAP_SIDE / width, (float) MAX_BITMAP_SIDE / height);
            width = (int) (width * scale);
            height = (int) (height * scale);
            Log.w(TAG, "Bitmap size too large, scaled to: " + width + "x" + height);
        }

        // 检查内存使用量
        long bitmapBytes = bitmapByteCount(width, height, config);
        if (bitmapBytes > MAX_BITMAP_BYTES) {
            // Scaling both sides by the square root scales the area by the byte ratio. For
            // example, 4096×4096 ARGB_8888 is 67,108,864 bytes; sqrt(0.5) ≈ 0.707 gives 2896×2896,
            // which is 33,547,264 bytes and under the cap.
            float scale = (float) Math.sqrt((double) MAX_BITMAP_BYTES / bitmapBytes);
            width = (int) (width * scale);
            height = (int) (height * scale);
            bitmapBytes = bitmapByteCount(width, height, config);
            Log.w(TAG, "Bitmap memory too large, scaled to: " + width + "x" + height);
        }

        // 检查可用内存
        if (!hasEnoughMemory(bitmapBytes)) {
            // 尝试释放内存
            System.gc();
            System.runFinalization();
            System.gc();

            // 再次检查
            if (!hasEnoughMemory(bitmapBytes)) {
                // 进一步缩小
                width = (int) (width * 0.75f);
                height = (int) (height * 0.75f);
                Log.w(TAG, "Low memory, further scaled to: " + width + "x" + height);
            }
        }

        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError, retries at the same size with RGB_565, which uses 2 bytes per
            // pixel instead of 4. If that also fails, it throws an OutOfMemoryError that reports
            // the available heap.
            Log.e(TAG, "OOM creating bitmap " + width + "x" + height + ", trying RGB_565");
            try {
                // 尝试使用更少内存的配置
                System.gc();
                System.runFinalization();
                System.gc();
                return Bitmap.createBitmap(width, height, Config.RGB_565);
            } catch (OutOfMemoryError e2) {
                throw new OutOfMemoryError(
                    "Failed to create bitmap " + width + "x" + height +
                    " with config " + config + ". Available memory: " + availableMemory() + " bytes"
                );
            }
        } catch (Exception e) {
            Log.e(TAG, "Error creating bitmap: " + e.getMessage());
            throw e;
        }
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        try {
            return Bitmap.createBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            // 内存不足时进行垃圾回收
            System.gc();
            System.runFinalization();
            System.gc();
            return Bitmap.createBitmap(bitmap);
        }
    }

    public static Bitmap captureViewFullWidth(View v) {
        // 根据内容高度测量视图
        int displayWidth = ScreenUtils.getDisplayWidth() - ConvertUtils.dpToPx(60);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        int bitmapHeight = v.getMeasuredHeight();
        // 根据规格布局视图
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // 低于API 26时使用RGB_565格式
        Config config = Config.ARGB_8888;
        // Below API 26 the capture uses RGB_565, which halves memory but drops alpha.
        if (Build.VERSION.SDK_INT < 26) {
            config = Config.RGB_565;
        }

        try {
            Bitmap image = Bitmap.createBitmap(displayWidth, bitmapHeight, config);
            Canvas canvas = new Canvas(image);
            // Fills with white first, so transparent areas of the view render white instead of
            // black.
            canvas.drawColor(Color.WHITE);
            v.draw(canvas);
            return image;
        } catch (OutOfMemoryError e) {
            // 内存不足时尝试释放内存后重试
            System.gc();
            System.runFinalization();
            System.gc();

            Bitmap image = Bitmap.createBitmap(displayWidth, bitmapHeight, config);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            v.draw(canvas);
            return image;
        }
    }

    public static Bitmap captureRecyclerView(View view, @NonNull RecyclerView recyclerView, int maxHeight) {
        // 根据内容高度测量视图
        int bitMapHeight = recyclerView.getHeight() + ConvertUtils.dpToPx(520);
        int measuredHeight = TextCheckUtils.clampInt(bitMapHeight, ScreenUtils.getDisplayHeight(), maxHeight);
        int measuredWidth = ScreenUtils.getDisplayWidth();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                measuredWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0,
                view.getMeasuredWidth(),
                view.getMeasuredHeight());
        Bitmap image = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        // 压缩bitmap
        if (measuredWidth > 1000) {
            int heightRadio = view.getHeight() * 1000 / view.getWidth();
            image = Bitmap.createScaledBitmap(image, 1000, heightRadio, false);
        }

        return image;
    }

    /**
     * 安全地捕获视图为bitmap
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        // 检查视图大小并限制
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // An unlaid-out view reports width 0, so the display size is used instead.
        if (viewWidth <= 0) {
            // 如果视图未布局，使用默认尺寸
            viewWidth = ScreenUtils.getDisplayWidth();
            viewHeight = ScreenUtils.getDisplayHeight();
        }

        // 使用安全方法创建bitmap
        try {
            Bitmap bitmap = createSafeBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                // Detaches the canvas from the bitmap once drawing is done.
                canvas.setBitmap(null);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "Failed to create bitmap from view: " + e.getMessage());
            // 尝试使用更少内存的配置
            try {
                Bitmap bitmap = createSafeBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    canvas.setBitmap(null);
                }
                return bitmap;
            } catch (Exception e2) {
                Log.e(TAG, "Failed to create bitmap from view with RGB_565: " + e2.getMessage());
                return null;
            }
        }
    }

    public static long availableMemory() {
        Runtime rt = Runtime.getRuntime();
        // Computes headroom as the heap limit minus memory currently in use, where in use is total
        // minus free.
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    }

    public static boolean hasEnoughMemory(long required) {
        Runtime rt = Runtime.getRuntime();
        // Requires 20% headroom over the request. For example, 10 MB needs more than 12 MB
        // available.
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()) > required * 1.2;
    }
}
