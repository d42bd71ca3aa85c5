/*
 * Retrofit suspend calls for support work orders: a file-upload request, a raw PUT to a
 * caller-supplied URL, an attachment upload keyed by file name, and request creation. Two paths
 * start with a slash and resolve from the host root; the other two are relative to the base URL.
 * Each call resumes with a BaseResponse, holding an untyped Object for the PUT and for
 * createRequest.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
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

public interface CustomerService {
    /**
     * The request bean is converted to the body, and the reply's data is an UploadFileResponse.
     */
    @POST("/api/v1/customerserviceapp/workorder/uploadfile")
    @Nullable
    Object uploadFile(@Body @NotNull UploadFileRequest request, @NotNull Continuation<? super BaseResponse<UploadFileResponse>> $completion);

    @PUT
    @Nullable
    Object postSignatureForOssUpload(@Url @NotNull String url, @Body @Nullable RequestBody requestBody, @NotNull Continuation<? super BaseResponse<Object>> $completion);

    /** Files a support request (message, reply address, attachment tokens). */
    @POST("api/v1/customerserviceapp/workorder/create")
    @Nullable
    Object createRequest(@Body @NotNull com.brirevik.android.app.data.model.CustomerSupportRequestBean request, @NotNull Continuation<? super BaseResponse<Object>> $completion);

    /** Uploads one attachment under its file name; the answer carries the token the request names. */
    @POST("api/v1/customerserviceapp/workorder/attachment")
    @Nullable
    Object zendeskUploadFile(@retrofit2.http.Query("filename") @Nullable String filename, @Body @Nullable RequestBody requestBody, @NotNull Continuation<? super BaseResponse<com.brirevik.android.app.data.model.ZendeskUploadBean>> $completion);
}
