/*
 * Serves GET responses from a local store for Retrofit methods annotated with Cache. The store and
 * key come from the annotation and, optionally, the first call argument. Type 0 returns the cached
 * body as a made-up 200 response. Type 1 does the same but also refreshes the entry in the
 * background once it is more than a minute old. Otherwise the network response is fetched and
 * stored. Other methods and unannotated calls pass straight through.
 */
package com.brirevik.android.app.data.network.intercepter

import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.NetWorkCache
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.network.annotation.Cache
import com.brirevik.android.app.data.network.annotation.CacheParamsPath
import java.io.IOException
import kotlin.math.abs
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Invocation

class NetWorkCacheInterceptor : Interceptor {

    companion object {
        private const val TAG = "CacheInterceptor"

        /**
         * 60000 ms, that is one minute.
         */
        private const val ASYNC_CACHE_MIN_INTERVAL = 60000L
        /**
         * 接口使用本地缓存时，返回的数据对应的message
         */
        const val CACHE_MESSAGE = "use-td-network-cache"

    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var shouldCache = false
        var store = 0
        var cacheKey = ""
        // The method is compared ignoring case; only GET is considered.
        if (request.method.equals("get", true)) {
            val url = request.url.toString()
            // Retrofit sets the Invocation tag, so requests made outside Retrofit get null and are
            // never cached.
            val invocation = request.tag(Invocation::class.java)
            val cacheAnnotation = invocation?.method()?.getAnnotation(Cache::class.java)
            val cacheParamsPath = invocation?.method()?.getAnnotation(CacheParamsPath::class.java)
            // The first argument's toString becomes the key. runCatching absorbs the error when
            // the method has no arguments, which leaves the key "".
            runCatching {
                if (cacheParamsPath != null) {
                    request.tag(Invocation::class.java)?.arguments()?.let {
                        cacheKey = it[0].toString()
                    }
                }
            }
            if (cacheAnnotation != null) {
                shouldCache = true
                store = cacheAnnotation.store
                val validTime = cacheAnnotation.expireTime
                Logger.d(TAG, "cache url ${url} cache type: ${cacheAnnotation.cacheType}")
                // A null result means nothing usable is stored. Cache types other than 0 and 1,
                // and blank stored data, fall through to the network call.
                val local = getCache(store, cacheKey).get(request, validTime)
                if (local != null) {
                    val localData = local.value
                    val updateTime = local.updateTime
                    val nowTime = System.currentTimeMillis()
                    Logger.d(TAG, "use local cache")
                    when (cacheAnnotation.cacheType) {
                        // 有缓存时直接使用缓存
                        0 -> {
                            if (localData.isNotBlank()) {
                                Logger.d(TAG, "use cache succeed ,cache url ${url} cache type: ${cacheAnnotation.cacheType}")
                                return getCacheResponse(localData, request)
                            }
                        }
                        // 使用缓存，并在缓存过旧时异步刷新
                        1 -> {
                            if (localData.isNotBlank()) {
                                // abs also covers a clock set back. For example, data updated 90 s
                                // ago triggers a refresh, while data updated 30 s ago does not.
                                if (abs(nowTime - updateTime) > ASYNC_CACHE_MIN_INTERVAL) {
                                    // The refresh runs on the disk-IO executor through
                                    // noCacheClient, while the stale copy is returned right away.
                                    asyncCache(request, store, cacheKey)
                                }
                                Logger.d(TAG, "use cache succeed ,cache url ${url} cache type: ${cacheAnnotation.cacheType}")
                                return getCacheResponse(localData, request)
                            }
                        }
                    }
                }
            }
        }
        val response = chain.proceed(request)
        if (shouldCache) {
            // Stores the live network response for every status code, not only successful ones.
            getCache(store, cacheKey).put(request.url.toString(), response)
        }
        return response
    }


    private fun asyncCache(request: Request, store: Int, cacheKey: String) {
        AppExecutorUtil.executeOnDiskIo {
            try {
                val call = ApiFactory.getInstance().noCacheClient.newCall(request)
                val response = call.execute()
                getCache(store, cacheKey).put(request.url.toString(), response)
                Logger.d(TAG, "${request.url} cached succeed")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getCacheResponse(body: String, request: Request): Response {
        // The message CACHE_MESSAGE lets callers tell a cached reply from a network one. The body
        // carries no media type.
        return Response.Builder()
                .code(200)
                .body(ResponseBody.create(null, body))
                .request(request)
                .message(CACHE_MESSAGE)
                .protocol(Protocol.HTTP_1_0)
                .build()
    }

    private fun getCache(store: Int, cacheKey: String): NetWorkCache {
        return NetWorkCacheFactory.getCache(store, cacheKey)
    }
}
