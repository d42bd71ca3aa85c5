package com.brirevik.android.app.data.network.intercepter

import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.RequestSignatureUtil
import com.brirevik.android.app.data.network.constant.BearerWhiteList
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 请求签名拦截器
 * 为请求添加 x-sign 和 x-timestamp 请求头，用于 API 请求签名验证
 */
class RequestSignatureInterceptor : Interceptor {
    private val TAG = "RequestSignatureInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlString = request.url.encodedPath

        // 检查URL是否在签名白名单中
        if (!BearerWhiteList.existSignatureWhite(urlString)) {
            // Only URLs the signature whitelist accepts are signed. All others are forwarded
            // unchanged.
            return chain.proceed(request)
        }

        var signedRequest: Request? = null
        try {
            // 获取请求头中的时间戳（如果存在）
            val timestampHeader = request.header("x-timestamp")
            // A missing or non-numeric x-timestamp becomes null, so the generator is not given a
            // caller timestamp.
            val timestamp = timestampHeader?.toLongOrNull()
            val context = MyApp.getInstance()

            // 生成签名信息
            val signatureInfo = RequestSignatureUtil.generateSignatureInfo(context, timestamp)

            // When no signature info is produced, execution falls through and the original request
            // is sent without signing.
            if (signatureInfo != null) {
                // 构建新的请求，添加 x-sign 和 x-timestamp 请求头
                val newRequestBuilder = request.newBuilder()
                    .header("x-sign", signatureInfo.encryptedSign)

                // 如果原请求头中没有时间戳，则添加新的时间戳
                if (timestamp == null) {
                    // A numeric timestamp already on the request is kept. Otherwise the
                    // signature's own timestamp is sent.
                    newRequestBuilder.header("x-timestamp", signatureInfo.timestamp.toString())
                }

                val newRequest = newRequestBuilder.build()

                Logger.debug(TAG, "添加签名请求头 - URL: $urlString, timestamp: ${signatureInfo.timestamp}, signatureInfo: ${signatureInfo.encryptedSign}")
                signedRequest = newRequest
            } else {
                Logger.error(TAG, "生成签名失败，跳过签名添加 - URL: $urlString")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "添加签名请求头时发生异常 - URL: $urlString", e)
        }
        // Sends the signed request when signing succeeded; after a failed or throwing signing step
        // the original is sent, so a signing problem never blocks the call.
        return chain.proceed(signedRequest ?: request)
    }
}
