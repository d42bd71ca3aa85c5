/*
 * Declares Retrofit endpoints for the message box. It has two paged list fetches, for interactive
 * notifications and activity messages, plus an unread-total fetch and a POST that updates read
 * state. Each method ends in a Kotlin Continuation, so Retrofit runs it as a suspend call. The
 * Object return holds either the decoded BaseResponse or the coroutine-suspended marker.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.ActivityMessagesResponseBean;
import com.brirevik.android.app.data.model.InboxMessageTotalBean;
import com.brirevik.android.app.data.model.InteractiveMessagesResponseBean;
import com.brirevik.android.app.data.model.UpdateReadRequestBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 消息盒子Api
 */
public interface InboxService {

    /**
     * 获取互动消息列表
     */
    @GET("/api/v1/pushmessageapp/notification/usernotificationlist")
    @Nullable
    Object getInteractiveMessages(
            @Query("pageSize") int pageSize,
            @Query("pageIndex") int pageIndex,
            @NotNull Continuation<? super BaseResponse<InteractiveMessagesResponseBean>> continuation);

    /**
     * 获取未读总数
     */
    @GET("/api/v1/pushmessageapp/useroutbox/userunreadmessagetotal")
    @Nullable
    Object getUserUnreadMessageTotal(@NotNull Continuation<? super BaseResponse<InboxMessageTotalBean>> continuation);

    /**
     * The request bean becomes the body through the Retrofit converter. The payload comes back
     * only as a String inside BaseResponse.
     */
    @POST("/api/v1/pushmessageapp/useroutbox/updatereadstate")
    @Nullable
    Object updateReadState(@Body @NotNull UpdateReadRequestBean updateReadRequestBean, @NotNull Continuation<? super BaseResponse<String>> continuation);

    /**
     * Takes the same pageSize/pageIndex query pair as getInteractiveMessages, but calls the user
     * outbox path instead.
     */
    @GET("/api/v1/pushmessageapp/useroutbox/usermessage")
    @Nullable
    Object getActivityMessages(
            @Query("pageSize") int pageSize,
            @Query("pageIndex") int pageIndex,
            @NotNull Continuation<? super BaseResponse<ActivityMessagesResponseBean>> continuation);
}
