/*
 * Configures Glide for the app through the two hooks Glide calls during its own initialisation.
 * applyOptions sets a size-capped disk cache and, when a flag is set, a connectivity monitor
 * factory. registerComponents replaces Glide's URL loading with one backed by a single OkHttp
 * client from createOkHttpClientBuilder.
 */
package com.brirevik.android.app.component.glideConfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.module.AppGlideModule;
import com.brirevik.android.app.common.util.DeviceInfoUtil;
import com.brirevik.android.app.common.util.FilePath;
import com.brirevik.android.app.data.network.ApiFactory;
import com.brirevik.android.app.data.network.dns.CustomDns;

import config.AppConfig;

import com.bumptech.glide.load.model.GlideUrl;

import app.glide.NoOpRequestManagerFactory;

import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        Logger.log("GlideConfiguration applyOptions");
        // Disk entries go to the cover directory, capped at 100 * 1024 * 1024 = 104,857,600 bytes.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(FilePath.INSTANCE.getCoverDir(), 100 * 1024 * 1024));
        // When isDisabled() returns true, Glide gets a NoOpRequestManagerFactory as its
        // connectivity monitor factory; otherwise Glide's default stays in place.
        if (NoOpRequestManagerFactory.isDisabled()) {
            builder.setConnectivityMonitorFactory(new NoOpRequestManagerFactory());
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        Logger.log("GlideConfiguration registerComponents");
        // replace drops Glide's default GlideUrl-to-InputStream loaders, so every GlideUrl fetch
        // goes through this OkHttp client, which is built once here.
        registry
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(createOkHttpClientBuilder().build()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for extra modules, leaving this
        // annotated module as the configuration source.
        return false;
    }

    public final OkHttpClient.Builder createOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Keeps up to 5 idle connections. Keep-alive in minutes is max(5, min(10, cpus) - 1): 4
        // cpus give 5, 8 give 7 and 16 give 9, so the result always lies between 5 and 9.
        builder.connectionPool(new ConnectionPool(5, Math.max(5, Math.min(10, DeviceInfoUtil.getCpuCount()) - 1), TimeUnit.MINUTES));
        // The two branches are exclusive: either ApiFactory's security setup is applied to this
        // builder, or the client is set to bypass any system proxy.
        if (AppConfig.isHttpsHostVerifyEnabled()) {
            ApiFactory.getInstance().buildSecurity(builder);
        } else {
            builder.proxy(Proxy.NO_PROXY);
        }
        builder.dns(new CustomDns(30L));
        // Timeouts are 15 s to connect and 30 s for each read and each write.
        return builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
