package com.brirevik.android.app.data.network.api;

import com.brirevik.android.app.data.model.UploadFileRequest;
import com.brirevik.android.app.data.model.UploadFileResponse;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import nullness.Nullable2;

public interface CustomerService {
    /**
     * A leading "/" resolves from the host root, not from the base URL's path.
     */
    @POST("/api/v1/customerserviceapp/workorder/uploadfile")
    @Nullable2
    Object uploadFile(@Body @NotNull UploadFileRequest request, @NotNull Continuation<? super BaseResponse<UploadFileResponse>> $completion);

    @PUT
    @Nullable2
    Object postSignatureForOssUpload(@Url @NotNull String url, @Body @Nullable2 RequestBody requestBody, @NotNull Continuation<? super BaseResponse<Object>> $completion);
}
