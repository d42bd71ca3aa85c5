/*
 * Three suspend GETs with no arguments that load client configuration, open-screen configuration
 * and the split-chapter white list, each resuming with a BaseResponse of its bean.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.BookSplitWhite;
import com.brirevik.android.app.data.model.ConfigBean;
import com.brirevik.android.app.data.model.SplashConfigResponseBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;

public interface ConfigService {
    @GET("api/v1/configcenterapp/config/dictionary/client/initial")
    @Nullable
    Object getConfig(@NotNull Continuation<? super BaseResponse<ConfigBean>> $completion);

    @GET("api/v3/bookapp/openscreenconfig/page")
    @Nullable
    Object getSplashConfig(@NotNull Continuation<? super BaseResponse<SplashConfigResponseBean>> $completion);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, while the other two
     * paths are appended to the base URL's path.
     */
    @GET("/api/v1/configcenterapp/config/splitchapterwhitelist")
    @Nullable
    Object getSplitBookWhiteList(@NotNull Continuation<? super BaseResponse<BookSplitWhite>> $completion);
}
