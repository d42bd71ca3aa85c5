/*
 * Retries requests that come back with HTTP 401 after renewing the session. The caller that wins
 * refreshingToken posts the refresh token to the refresh endpoint. If that fails, it falls back to
 * a tourist login that signs the user out and saves a new anonymous session. Other callers that
 * hit 401 meanwhile poll until the flag clears. Every 401 caller then resends its original request
 * with whatever access token UserManager holds at that moment.
 */
package com.brirevik.android.app.data.network.intercepter

import android.util.Log
import appinfo.AppInfo
import com.appsflyer.AppsFlyerLib
import com.google.gson.Gson
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.SystemSecurityUtils
import com.brirevik.android.app.data.model.RefreshTokenBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.config.ApiConfig
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.login.TouristLoginManager
import app.common.constant.GlobalConstant
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import app.cache.PrefsManager
import app.toast.ToastUtils
import app.user.UserManager
import app.user.UserSession

class CheckTokenExpiredInterceptor : Interceptor {

    /**
     * True while one caller is inside refreshToken. compareAndSet on it picks the single
     * refresher, and the other callers wait in stopRefreshingToken until it is false again.
     */
    private val refreshingToken = AtomicBoolean(false)

    //刷新Token逻辑，区分账号登记用户刷新逻辑
    private fun anonymousLogin(chain: Interceptor.Chain) {
        //刷新Token过期就马上退出登录处理
        val isAnonymousLogin = UserManager.getInstance().isAnonymous
        // isAnonymous is read before logout is posted to the main thread, so it tells whether the
        // user was a tourist before the tokens failed.
        AppExecutorUtil.executeOnMainThread {
            UserManager.getInstance().logout()
        }
        Log.e("anonymousLogin", "${System.currentTimeMillis()}")
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        // The body holds the stored fcm_id preference and the AppsFlyer UID of the app.
        val body =
            "{\"fcmToken\":\"${PrefsManager.getString2("fcm_id")}\",\"appsflyerId\":\"${
                AppsFlyerLib.getInstance().getAppsFlyerUID(MyApp.getInstance())
            }\"}"
        val body2 = body.toRequestBody(JSON)
        // Same headers as the refresh call, but without an authorization header.
        val request = Request.Builder().url(ApiConfig.getBaseUrl() + "api/v1/userapp/user/tourist/login")
            .addHeader("x-appidentifier", GlobalConstant.getPackageName2())
            .addHeader("x-appname", GlobalConstant.getAppCode())
            .addHeader("x-os", GlobalConstant.getPlatform())
            .addHeader("x-appversion", AppInfo.getVersionName())
            .addHeader("x-languagecode", GlobalConstant.getLanguage())
            .addHeader("x-deviceId", GlobalConstant.getAndroidId2())
            .addHeader("x-brand", GlobalConstant.getBrand2())
            .addHeader("x-model", GlobalConstant.getModel2())
            .addHeader("x-appcountry", GlobalConstant.getCountry())
            .addHeader("x-currency", GlobalConstant.getCurrency())
            .addHeader("x-tag-info", "${SystemSecurityUtils.getStatusSummary()},${GlobalConstant.getLocaleCode()}")
            .addHeader("x-tags", GlobalConstant.getTeenMode())
            .addHeader("x-cid", UserSession.getCid())
            .post(body2)
            .build()
        try {
            // The login goes through the rest of this same chain, not a separate client.
            val response = chain.proceed(request)
            val isSuccessful = response.isSuccessful
            var body: String? = null
            if (isSuccessful){
                body = response.body?.string()
                Log.e("anonymousLogin","响应码${response.code}")
                if (body != null) {
                    // Only a parsed body whose code is 200 goes further. Any other outcome ends
                    // here, with the logout above already queued and no new session saved.
                    val jsonData = Gson().fromJson(body, BaseResponse::class.java)
                    if (jsonData != null && jsonData.code == 200) {
                        var dataStr: String? = null
                        if (jsonData?.data != null) {
                            // data is turned back into JSON and parsed again to get a typed
                            // UserBean out of the generic BaseResponse.
                            dataStr = Gson().toJson(jsonData.data)
                        }
                        if (dataStr != null) {
                            val userBean = Gson().fromJson(dataStr, UserBean::class.java)
                            userBean?.let {
                                Log.e("refreshToken4", "${System.currentTimeMillis()}")
                                // The latch holds this network thread until saveUserLogin has
                                // finished on the main thread, so the retry in intercept reads the
                                // new tourist token. countDown sits in finally so that a throwing
                                // save cannot leave the thread waiting forever.
                                val userSaved = CountDownLatch(1)
                                AppExecutorUtil.executeOnMainThread {
                                    try {
                                        TouristLoginManager.saveUserLogin(userBean)
                                    } finally {
                                        userSaved.countDown()
                                    }
                                }
                                userSaved.await()
                                //如果原来是账号登录用户，则跳转到登录页面重新登录
                                if (!isAnonymousLogin){
                                    AppExecutorUtil.getAppExecutors().cacheIo.execute {
                                        val myApp = MyApp.getInstance()
                                        ToastUtils.showToast(myApp.getCurrentActivity(), R.string.login_expired_please_login_again)
                                        LoginActivity.startForDeleteAccount(
                                            myApp,
                                            "TokenExpired"
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }else{
                // A non-2xx login is only logged. The original request is still retried afterwards
                // with whatever token UserManager now holds.
                Log.e("anonymousLogin","响应码${response.code}")
                body = response.body?.string()
                Log.e("anonymousLogin","返回内容$body")
            }
        } catch (e: IOException) {
        }
    }

    //校验返回内容判断token是否过期
    private fun isTokenExpired(response: Response): Boolean {
        // Expiry is judged by HTTP status alone: 401 counts as expired, and every other status,
        // 403 included, does not.
        return response.code == 401
    }

    /**
     * Sends the stored refresh token, with the current access token as bearer. The new pair is
     * stored when both tokens come back non-empty. A non-2xx status, a body code other than 200,
     * or an empty token falls back to anonymousLogin. An IOException or a missing body leaves the
     * tokens unchanged.
     */
    private fun refreshToken(chain: Interceptor.Chain) {
        val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
        val requestBody = "{\"refreshToken\":\"${UserManager.getInstance().getRefreshToken()}\"}"
        val body = requestBody.toRequestBody(JSON)
        val request = Request.Builder().url(ApiConfig.getBaseUrl() + "api/v1/userapp/user/token/refresh")
            .addHeader("x-appidentifier", GlobalConstant.getPackageName2())
            .addHeader("x-appname", GlobalConstant.getAppCode())
            .addHeader("x-os", GlobalConstant.getPlatform())
            .addHeader("x-appversion", AppInfo.getVersionName())
            .addHeader("x-languagecode", GlobalConstant.getLanguage())
            .addHeader("x-deviceId", GlobalConstant.getAndroidId2())
            .addHeader("x-brand", GlobalConstant.getBrand2())
            .addHeader("x-model", GlobalConstant.getModel2())
            .addHeader("x-appcountry", GlobalConstant.getCountry())
            .addHeader("x-currency", GlobalConstant.getCurrency())
            .addHeader("x-tag-info", "${SystemSecurityUtils.getStatusSummary()},${GlobalConstant.getLocaleCode()}")
            .addHeader("x-tags", GlobalConstant.getTeenMode())
            .addHeader("x-cid", UserSession.getCid())
            .addHeader("authorization", "Bearer " + UserManager.getInstance().getAccessToken())
            .post(body)
            .build()
        try {
            val response = chain.proceed(request)
            val isSuccessful = response.isSuccessful
            var body: String? = null
            if (isSuccessful){
                body = response.body?.string()
                Log.e("refreshToken","响应码${response.code}")
                if (body != null) {
                    val jsonData = Gson().fromJson(body, BaseResponse::class.java)
                    if (jsonData != null && jsonData.code == 200) {
                        var dataStr: String? = null
                        if (jsonData?.data != null) {
                            dataStr = Gson().toJson(jsonData.data)
                        }
                        if (dataStr != null) {
                            val refreshTokenBean = Gson().fromJson(dataStr, RefreshTokenBean::class.java)
                            refreshTokenBean?.let {
                                Log.e("refreshToken3", "${System.currentTimeMillis()}")
                                // An empty accessToken or refreshToken is handled like a failed
                                // refresh.
                                if (it.accessToken.isNullOrEmpty() || it.refreshToken.isNullOrEmpty()) {
                                    anonymousLogin(chain)
                                } else {
                                    UserManager.getInstance().updateToken(
                                        it.accessToken,
                                        it.refreshToken,
                                        it.expiredTime
                                    )
                                }
                            }
                        }
                    } else {
                        // A body that parses with a code other than 200, for example 401 inside an
                        // HTTP 200 response, also falls back to tourist login.
                        anonymousLogin(chain)
                    }
                }
            }else{
                Log.e("refreshToken","响应码${response.code}")
                body = response.body?.string()
                Log.e("refreshToken","返回内容$body")
                anonymousLogin(chain)
            }
        } catch (e: IOException) {

        }
    }

    /**
     * Suspends in one-second steps until refreshingToken is false, then returns true. It never
     * returns false, so waiting callers always retry. Inside runBlocking each delay holds the
     * calling OkHttp thread. A waiter that arrives as a 2.5 s refresh starts checks at 0, 1, 2 and
     * 3 s, and resumes at 3 s.
     */
    private suspend fun stopRefreshingToken(): Boolean {
        if (!refreshingToken.get()) {
            return true
        }
        delay(1000)
        Logger.debug("stopRefreshingToken "+hashCode())
        return stopRefreshingToken()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalUrl = chain.request()
        var response = chain.proceed(originalUrl)
        // A response without a body is returned untouched, even if it is a 401.
        if (response.body != null) {
            var ownsRefresh = false
            try {
                if (isTokenExpired(response)) {
                    Log.e("isTokenExpired", "${originalUrl.url}")
                    // The 401 response must be closed before proceed is called again on this
                    // chain, because OkHttp rejects a new call while the previous response is
                    // still open.
                    response.close()
                    runBlocking {
                        // Exactly one caller wins and runs the refresh on its own thread. Every
                        // other caller skips straight to waiting.
                        if (refreshingToken.compareAndSet(false, true)) {
                            ownsRefresh = true
                            Log.e("refreshToken1", "${originalUrl.url}")
                            Log.e("refreshToken2", "${System.currentTimeMillis()}")
                            refreshToken(chain)//重新登录
                            // Clearing the flag right after refreshToken releases the waiters.
                            // Resetting ownsRefresh stops finally from clearing it again, which
                            // could otherwise wipe a flag set by a newer refresh.
                            refreshingToken.set(false)
                            ownsRefresh = false
                            Log.e("refreshToken5", "${System.currentTimeMillis()}")
                        }
                        val isTokenRefreshSuccessful = async {
                            stopRefreshingToken()
                        }.await()
                        if (isTokenRefreshSuccessful) {
                            Log.e("refreshToken6", "${System.currentTimeMillis()}")
                            // The retry starts from the original request and replaces its
                            // authorization header with the token UserManager holds now. That is
                            // the refreshed or tourist token, or the old token if renewal changed
                            // nothing.
                            val newRequest = chain.request().newBuilder()
                                .removeHeader("authorization")
                                .addHeader("authorization", "Bearer " + UserManager.getInstance().getAccessToken())
                                .build()
                            // The retried response is not checked for expiry again, so a second
                            // 401 goes straight back to the caller.
                            response = chain.proceed(newRequest)
                        }
                    }
                }
            } catch (exception: Exception) {
                // Exceptions from the refresh or the retry are printed here instead of being
                // thrown to the caller.
                exception.printStackTrace()
            } finally {
                // Clears the flag only if this caller started the refresh and has not cleared
                // it yet.
                if (ownsRefresh) {
                    // ownsRefresh is still true here only when refreshToken threw before the flag
                    // was cleared. Clearing it then keeps waiters from polling forever.
                    refreshingToken.set(false)
                }
            }
        }
        return response
    }

}
