/*
 * Runs once for each outgoing call in the OkHttp chain. ApiFactory adds it first, so the
 * interceptors added after it already see these headers. It copies the request through newBuilder,
 * fills a header only when the caller left it out and the value is non-null, adds the bearer token
 * for allowed paths, and passes the rebuilt request on.
 */
package com.brirevik.android.app.data.network.intercepter

import android.text.TextUtils
import app.common.constant.GlobalConstant
import app.user.UserManager
import app.user.UserSession
import appinfo.AppInfo
import com.brirevik.android.app.common.util.SystemSecurityUtils
import com.brirevik.android.app.data.network.constant.BearerWhiteList
import com.brirevik.android.app.data.network.constant.HeaderConstant
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common request headers (HeaderConstant) to every call: app, version, language,
 * device, brand, model, country, currency, tags, cid, user id and, when a user is logged in,
 * the bearer token. A header the request already carries is kept.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        // Checks the incoming request, not the builder, so a header the caller set always wins;
        // header() replaces, so each name carries one value. An empty string is still sent, since
        // only null is skipped.
        fun put(name: String, value: String?) {
            if (request.header(name) == null && value != null) {
                builder.header(name, value)
            }
        }
        put(HeaderConstant.APPIDENTIFIER, GlobalConstant.getPackageName2())
        put(HeaderConstant.APPNAME, GlobalConstant.getAppCode())
        put(HeaderConstant.OS, GlobalConstant.getPlatform())
        put(HeaderConstant.APPVERSION, AppInfo.getVersionName())
        put(HeaderConstant.LANGUAGE, GlobalConstant.getLanguage())
        put(HeaderConstant.DEVICEID, GlobalConstant.getAndroidId2())
        put(HeaderConstant.BRAND, GlobalConstant.getBrand2())
        put(HeaderConstant.MODEL, GlobalConstant.getModel2())
        put(HeaderConstant.APP_COUNTRY, GlobalConstant.getCountry())
        put(HeaderConstant.CURRENCY, GlobalConstant.getCurrency())
        // Joins two values with a comma, so parts x and y give "x,y"; a null part would appear as
        // the text null, because Kotlin string templates print it that way.
        put(HeaderConstant.TAG_INFO, "${SystemSecurityUtils.getStatusSummary()},${GlobalConstant.getLocaleCode()}")
        put(HeaderConstant.TEEN, GlobalConstant.getTeenMode())
        put(HeaderConstant.CID, UserSession.getCid())
        val userManager = UserManager.getInstance()
        put(HeaderConstant.USER_ID, userManager.getUserId())
        val token = userManager.getAccessToken()
        // Needs both a non-empty token and a path that BearerWhiteList accepts; the check uses the
        // encoded path, so percent-escapes are compared as they are written.
        if (!TextUtils.isEmpty(token) && BearerWhiteList.existWhite(request.url.encodedPath)) {
            put(HeaderConstant.AUTHORIZATION, "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}
