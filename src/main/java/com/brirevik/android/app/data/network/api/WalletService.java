/*
 * Retrofit endpoints for wallet and order data. Balance, wallet records and recharge records are
 * suspend calls, with the record lists paged by pageSize and pageIndex. Order status and receipt
 * binding return RxJava Observables instead, so the Retrofit instance needs an RxJava call
 * adapter. All paths here lack a leading slash, so they resolve against the base URL's path rather
 * than the host root.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.ConfirmOrderRequest;
import com.brirevik.android.app.data.model.ConfirmOrderResponse;
import com.brirevik.android.app.data.model.OrderStatusResponseBean;
import com.brirevik.android.app.data.model.RechargeRecordBean;
import com.brirevik.android.app.data.model.WalletInfoBean;
import com.brirevik.android.app.data.model.WalletRecordBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WalletService {

    /**
     * 获取钱包余额
     */
    @GET("api/v1/userapp/wallet/balance")
    @Nullable
    Object getWalletBalance(@NotNull Continuation<? super BaseResponse<WalletInfoBean>> continuation);

    /**
     * 获取钱包交易记录
     *
     * @param recordType 交易记录查询流水类型
     */
    @GET("api/v1/userapp/wallet/record/list")
    @Nullable
    Object getWalletRecordList(@Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("recordType") int recordType, @NotNull Continuation<? super BaseResponse<WalletRecordBean>> continuation);

    /**
     * 查询用户充值记录
     */
    @GET("api/v1/orderapp/order/list")
    @Nullable
    Object getRechargeRecordList(@Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @NotNull Continuation<? super BaseResponse<RechargeRecordBean>> continuation);

    /**
     * Retrofit URL-encodes the id into the path segment. Each subscription to the returned
     * Observable issues a new GET.
     */
    @GET("api/v1/orderapp/order/{id}/status")
    @NotNull
    Observable<BaseResponse<OrderStatusResponseBean>> getOrderStatus(@Path("id") @NotNull String id);

    /**
     * Sends the ConfirmOrderRequest as the body. As with getOrderStatus, nothing is sent until the
     * Observable is subscribed.
     */
    @POST("api/v1/orderapp/order/bindreceipt")
    @NotNull
    Observable<BaseResponse<ConfirmOrderResponse>> consumeReceipt(@Body @NotNull ConfirmOrderRequest confirmOrderRequest);
}
