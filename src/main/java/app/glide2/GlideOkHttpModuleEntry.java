/*
 * Empty class annotated to name the Glide OkHttp integration library module.
 */
package app.glide2;

@GlideModuleAnnotation(modules = {"com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule"})
public class GlideOkHttpModuleEntry {
}
