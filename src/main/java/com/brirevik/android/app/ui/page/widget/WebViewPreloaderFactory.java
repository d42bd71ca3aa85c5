/*
 * Dagger factory for WebViewPreloader: get() delegates to newPreloader(), so each call here builds
 * a fresh instance. The factory itself is one shared object, held by the Holder class and created
 * the first time getInstance() reads it.
 */
package com.brirevik.android.app.ui.page.widget;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class WebViewPreloaderFactory implements Factory<WebViewPreloader> {
    @Override
    public WebViewPreloader get() {
        return newPreloader();
    }


    public static WebViewPreloaderFactory getInstance() {
        return  Holder.INSTANCE;
    }

    public static WebViewPreloader newPreloader() {
        return new WebViewPreloader();
    }

    /**
     * The class loader sets INSTANCE on first access, so getInstance() needs no locking.
     */
    public static final class Holder {
        public static final WebViewPreloaderFactory INSTANCE = new WebViewPreloaderFactory();
    }
}
