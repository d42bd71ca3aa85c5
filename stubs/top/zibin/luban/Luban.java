// Stand-in for Luban (top.zibin.luban), the image compressor, which the registry does not serve.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses images off the main thread: files under the ignore size, or that the filter
 * refuses, are handed back as they are; others are scaled down and saved as JPEG in the target dir.
 */
public class Luban {
    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) { return new Luban(context); }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban load(File file) { return load(file.getAbsolutePath()); }

    public Luban ignoreBy(int sizeKb) {
        ignoreKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        filter = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        for (String path : paths) {
            if (listener != null) main.post(listener::onStart);
            new Thread(() -> {
                try {
                    File out = compress(path);
                    if (listener != null) main.post(() -> listener.onSuccess(out));
                } catch (Throwable e) {
                    if (listener != null) main.post(() -> listener.onError(e));
                }
            }, "luban").start();
        }
    }

    private File compress(String path) throws Exception {
        File src = new File(path);
        if (!src.exists()) throw new IllegalArgumentException("no such file: " + path);
        if (src.length() <= ignoreKb * 1024L || (filter != null && !filter.apply(path))) return src;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // The sample size here only doubles while the long side would stay at least 1280 px (a
        // 4000 px side gives inSampleSize 2), and no EXIF rotation is applied; the public Luban
        // picks its sample size by its own aspect-ratio rules and rotates JPEGs by orientation.
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (longSide / (opts.inSampleSize * 2) >= 1280) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) throw new IllegalArgumentException("not an image: " + path);
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
