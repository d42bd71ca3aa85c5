/*
 * Declares Retrofit suspend endpoints for the task center, covering claiming and sign-in rewards
 * (which share one request bean), task status and list, email binding, the ad popup and the ad
 * unit strategy. Paths without a leading slash resolve under the base URL's path, and those with
 * one resolve against the host root.
 */
package com.brirevik.android.app.data.network.api

import com.brirevik.android.app.data.model.BindFbEmailRequestBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.RewardStatusBean
import com.brirevik.android.app.data.model.RewardsAdRequestBean
import com.brirevik.android.app.data.model.RewardsAdResponseBean
import com.brirevik.android.app.data.model.RewardsAdSignInResponseBean
import com.brirevik.android.app.data.model.StrategyAdsPlatformUnitIdResponse
import com.brirevik.android.app.data.model.TaskCenterTaskInfo
import com.brirevik.android.app.data.network.BaseResponse
import app.cache.PrefsManager
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 积分相关接口
 */
interface RewardsService {
    @POST("api/v1/userapp/taskcenter/claimrewards")
    suspend fun claimAd(@Body body: RewardsAdRequestBean): BaseResponse<RewardsAdResponseBean>

    @POST("api/v1/userapp/taskcenter/signinad")
    suspend fun signInAd(@Body body: RewardsAdRequestBean): BaseResponse<RewardsAdSignInResponseBean>

    @GET("api/v1/userapp/taskcenter/taskstatus")
    suspend fun getRewardStatus(): BaseResponse<RewardStatusBean>

    @POST("api/v1/userapp/user/bindfbemail")
    suspend fun bindFbEmail(@Body body: BindFbEmailRequestBean): BaseResponse<Boolean>

    // 获取任务列表
    @GET("/api/v1/userapp/taskcenter/tasklist")
    suspend fun getTaskCenterTaskList(): BaseResponse<List<TaskCenterTaskInfo>?>

    /**
     * The templateId default is read from preferences at each call that omits it. The elvis falls
     * back to an empty string, so the query is sent as templateId= rather than dropped.
     */
    @GET("/api/v2/orderapp/product/adpopup")
    suspend fun getPopupShow(
        @Query("templateId") templateId: String =
            PrefsManager.getStringWithDefault("recharge_template_id", "") ?: "",
    ): BaseResponse<PopupShowResponseBean?>

    @GET("/api/v2/strategyapp/adsplatform/unitid")
    suspend fun getAdsPlatformUnitIdStrategy(): BaseResponse<StrategyAdsPlatformUnitIdResponse?>
}
