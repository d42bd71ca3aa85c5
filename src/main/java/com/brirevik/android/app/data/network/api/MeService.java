package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.ExchangeCodeRequestBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 我的页面相关接口Api
 */
public interface MeService {

    /**
     * 提交兑换码
     */
    @POST("api/v1/userapp/redeemcode/exchange")
    @Nullable
    Object postExchangeCode(@Body @NotNull ExchangeCodeRequestBean request, @NotNull Continuation<? super BaseResponse<Boolean>> continuation);
}
