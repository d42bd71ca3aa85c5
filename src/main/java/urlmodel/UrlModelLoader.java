/*
 * Lets Glide load java.net.URL models by wrapping each URL in a GlideUrl and passing it to the
 * GlideUrl-to-InputStream loader. The Factory takes that loader from Glide's registry, so URL
 * loads reuse its stream handling.
 */
package urlmodel;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.net.URL;

public class UrlModelLoader implements ModelLoader<URL, InputStream> {

    public final ModelLoader<GlideUrl, InputStream> loader;

    public UrlModelLoader(ModelLoader<GlideUrl, InputStream> loader) {
        this.loader = loader;
    }

    /**
     * Returning true for every URL means Glide never skips this loader for a URL model.
     */
    @Override
    public boolean handles(@NonNull URL url) {
        // 我们处理所有URL
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final URL url, int width, int height, @NonNull Options options) {
        // 包装成GlideUrl后交给真实的加载器加载
        GlideUrl wrapper = new GlideUrl(url);
        // Width, height and options pass through unchanged, and the result comes entirely from the
        // delegate.
        return loader.buildLoadData(wrapper, width, height, options);
    }

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {

        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory registry) {
            // 委托给GlideUrl -> InputStream 的加载器
            return new UrlModelLoader(registry.build(GlideUrl.class, InputStream.class));
        }

        /**
         * The factory holds nothing, so there is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }
}
