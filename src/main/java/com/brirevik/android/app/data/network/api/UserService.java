package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.CreateOrderRequestBean;
import com.brirevik.android.app.data.model.LoginRequestBean;
import com.brirevik.android.app.data.model.LogoutRequestBean;
import com.brirevik.android.app.data.model.OrderIdBean;
import com.brirevik.android.app.data.model.PayProductBean;
import com.brirevik.android.app.data.model.PaymentBoardBean;
import com.brirevik.android.app.data.model.RefreshTokenBean;
import com.brirevik.android.app.data.model.RefreshTokenRequestBean;
import com.brirevik.android.app.data.model.RestoreAccountBean;
import com.brirevik.android.app.data.model.TouristRequestBean;
import com.brirevik.android.app.data.model.UnlockedBookBean;
import com.brirevik.android.app.data.model.UnlockedChapterBean;
import com.brirevik.android.app.data.model.UserBean;
import com.brirevik.android.app.data.network.BaseResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 用户相关接口
 */
public interface UserService {

    /**
     * 第三方登录
     * @param loginRequestBean 登录信息
     * @return 用户信息
     */
    @POST("api/v1/userapp/user/login")
    @Nullable
    Object thirdUserLogin(@Body @Nullable LoginRequestBean loginRequestBean, @NotNull Continuation<? super BaseResponse<UserBean>> continuation);

    /**
     * 刷新Token
     *
     * @param refreshTokenRequestBean 用户刷新凭据请求参数
     * @return 刷新后的凭据
     */
    @POST("api/v1/userapp/user/token/refresh")
    @NotNull
    Observable<BaseResponse<RefreshTokenBean>> refreshToken(@Body @Nullable RefreshTokenRequestBean refreshTokenRequestBean);

    /**
     * 游客登录
     *
     * @param touristRequestBean 游客登录信息
     */
    @POST("api/v1/userapp/user/tourist/login")
    @NotNull
    Observable<BaseResponse<UserBean>> touristLogin(@Body @NotNull TouristRequestBean touristRequestBean);

    /**
     * 用户退出
     *
     * @param logoutRequestBean 退出信息
     */
    @POST("api/v1/userapp/user/logout")
    @Nullable
    Object logout(@Body @Nullable LogoutRequestBean logoutRequestBean, @NotNull Continuation<? super BaseResponse<Boolean>> continuation);

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    @GET("api/v1/userapp/user/info")
    @Nullable
    Object getUserInfo(@NotNull Continuation<? super BaseResponse<UserBean>> continuation);

    /**
     * 创建订单
     *
     * @param createOrderRequestBean 订单请求参数
     * @return 订单ID
     */
    @POST("api/v1/orderapp/order/create")
    @Nullable
    Object createOrder(@Body @Nullable CreateOrderRequestBean createOrderRequestBean, @NotNull Continuation<? super BaseResponse<OrderIdBean>> continuation);

    /**
     * 领取每日积分
     */
    @POST("api/v1/userapp/subscribe/dailybonus")
    @Nullable
    Object getDailyBonus(@NotNull Continuation<? super BaseResponse<List<String>>> continuation);

    /**
     * 获取上架的商品ID列表
     */
    @GET("api/v1/orderapp/product/platformids")
    @Nullable
    Object getGoogleProductIdList(@NotNull Continuation<? super BaseResponse<List<PayProductBean>>> continuation);


    /**
     * 获取用户已解锁书籍列表
     *
     * @param chapterType 章节类型
     */
    @GET("api/v1/userapp/book/unlocked/list")
    @Nullable
    Object getUnlockedBookList(@Query("chapterType") int chapterType, @NotNull Continuation<? super BaseResponse<List<UnlockedBookBean>>> continuation);

    /**
     * 用户注销
     */
    @POST("/api/v1/userapp/user/unsubscribe")
    @Nullable
    Object deleteAccount(@NotNull Continuation<? super BaseResponse<Boolean>> continuation);

    /**
     * 用户账号恢复
     */
    @POST("/api/v1/userapp/user/restoreaccount")
    @Nullable
    Object restoreAccount(@Body @NotNull RestoreAccountBean restoreAccountBean, @NotNull Continuation<? super BaseResponse<Boolean>> continuation);

    /**
     * 获取已解锁的章节列表
     *
     * @param chapterType 章节类型
     */
    @GET("api/v1/userapp/book/chapter/unlocked/list")
    @Nullable
    Object getUnlockedChapterList(@Query("bookSkuId") @Nullable String bookSkuId, @Query("chapterType") int chapterType, @NotNull Continuation<? super BaseResponse<List<UnlockedChapterBean>>> continuation);

    /**
     * 获取充值版面配置
     */
    @GET("/api/v1/orderapp/product/paymentboard/enable")
    @Nullable
    Object getPaymentBoardEnable(@NotNull Continuation<? super BaseResponse<PaymentBoardBean>> continuation);

}
