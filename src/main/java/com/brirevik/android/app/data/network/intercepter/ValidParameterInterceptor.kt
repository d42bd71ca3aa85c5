/*
 * Appends the query parameter valid=1 only when a request has a non-empty x-valid header, its
 * encoded path passes BearerWhiteList.existValidParameterWhite, and no valid parameter is already
 * in the URL. Any request that fails one of these checks is forwarded unchanged.
 */
package com.brirevik.android.app.data.network.intercepter

import com.brirevik.android.app.data.network.constant.BearerWhiteList
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * valid参数拦截器
 * 在白名单中的 API 请求自动添加 valid=1 参数
 */
class ValidParameterInterceptor : Interceptor {
    private val TAG = "ValidParameterInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val xValidHeader = request.header("x-valid")

        // 如果请求头中没有 x-valid 字段，直接返回原请求
        if (xValidHeader.isNullOrEmpty()) {
            return chain.proceed(request)
        }

        val url = request.url
        val urlString = url.encodedPath

        // 检查URL是否在白名单中
        if (!BearerWhiteList.existValidParameterWhite(urlString)) {
            // 不在白名单中，直接返回原请求
            return chain.proceed(request)
        }

        // 检查URL是否已经包含 valid 参数
        val hasValidParam = url.queryParameter("valid") != null
        // Any existing value counts as present, including an empty one as in ?valid=, so an
        // existing value is never replaced or duplicated.
        if (hasValidParam) {
            // 已存在 valid 参数，跳过添加
            Logger.debug(TAG, "URL已包含 valid 参数，跳过 - URL: $urlString")
            return chain.proceed(request)
        }

        // 在URL添加 valid=1 参数
        val newUrl = url.newBuilder()
            .addQueryParameter("valid", "1")
            .build()

        // Only the URL changes and the x-valid header stays on the request, so /a?b=2 is sent as
        // /a?b=2&valid=1.
        val newRequest = request.newBuilder()
            .url(newUrl)
            .build()

        Logger.debug(TAG, "添加 valid 参数 - URL: $urlString")
        return chain.proceed(newRequest)
    }
}
