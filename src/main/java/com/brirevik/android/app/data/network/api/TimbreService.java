/*
 * A suspend Retrofit call that loads the audio timbre list, decoded as a BaseResponse wrapping a
 * List<TimbreBean>.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.TimbreBean;
import com.brirevik.android.app.data.network.BaseResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;

public interface TimbreService {

    /**
     * Takes no parameters; only the Continuation makes it a suspend call.
     */
    @GET("/api/v1/configcenterapp/audiotimbre/list")
    @Nullable
    Object getTimbreList(@NotNull Continuation<? super BaseResponse<List<TimbreBean>>> continuation);
}
