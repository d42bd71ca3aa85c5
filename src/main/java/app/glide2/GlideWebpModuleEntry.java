/*
 * Empty class annotated to name the Glide WebP integration library module.
 */
package app.glide2;

@GlideModuleAnnotation(modules = "com.bumptech.glide.integration.webp.WebpGlideLibraryModule")
public class GlideWebpModuleEntry {
}
