/*
 * Dagger factory that does not construct OfflineDownloadManager itself but returns whatever the
 * companion getInstance gives, both from get and from direct newInstance calls. The Singleton
 * scope metadata goes with that. The factory is stateless and is exposed as one lazily created
 * holder instance.
 */
package com.brirevik.android.app.ui.page.download;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Factory for {@link OfflineDownloadManager}.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class OfflineDownloadManagerFactory implements Factory<OfflineDownloadManager> {

    @Override
    public OfflineDownloadManager get() {
        return newInstance();
    }

    public static OfflineDownloadManagerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static OfflineDownloadManager newInstance() {
        return OfflineDownloadManager.Companion.getInstance();
    }

    public static final class InstanceHolder {
        public static final OfflineDownloadManagerFactory INSTANCE = new OfflineDownloadManagerFactory();
    }
}
