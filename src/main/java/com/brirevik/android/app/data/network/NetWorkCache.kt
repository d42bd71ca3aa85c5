/*
 * Stores network response data as strings in a disk cache, keyed by URL or by a caller's key, with
 * an optional age limit on reads. A shared 50 MiB instance serves general requests, and per-book
 * instances use their own 100 MiB directories. put(Response) keeps only the data field of
 * successful replies and passes it to put(String).
 */
package com.brirevik.android.app.data.network

import app.cache2.DiskCache
import com.brirevik.android.app.common.util.DirUtils
import com.brirevik.android.app.common.util.FilePath
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.CacheModel
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.nio.charset.Charset
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 * 网络缓存管理。
 */
class NetWorkCache private constructor(
    val directory: File,
    val maxSize: Long = 52428800L,
    val version: Int = 1000
) {
    private var cache = DiskCache(directory, maxSize, version)

    companion object {
        private var userInstance: NetWorkCache? = null
        private var dirInstance: NetWorkCache? = null
        // Created once, on first access, after its directory has been created.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val dir = FilePath.getNetworkCacheDir()
            DirUtils.createDirs(dir)
            NetWorkCache(File(dir), 52428800L, 1000)
        }

        // Each call builds a new cache and overwrites userInstance.
        fun getUserInstance(bookId: String): NetWorkCache {
            val dir = FilePath.getNetworkUserCacheDir(bookId)
            DirUtils.createDirs(dir)
            userInstance = NetWorkCache(File(dir), 104857600L, 1000)
            return userInstance!!
        }

        // Works like getUserInstance, but uses the book's other directory and dirInstance.
        fun getDirInstance(bookId: String): NetWorkCache {
            val dir = FilePath.getNetworkDirCacheDir(bookId)
            DirUtils.createDirs(dir)
            dirInstance = NetWorkCache(File(dir), 104857600L, 1000)
            return dirInstance!!
        }
    }

    /**
     * Also deletes the whole directory, which removes every other entry with it.
     */
    fun clearBook(key: String) {
        cache.remove(key)
        directory.deleteRecursively()
    }

    /**
     * maxTime is in milliseconds, and zero turns expiry off.
     */
    @JvmOverloads
    fun get(key: String, maxTime: Long = 0): CacheModel? {
        val currentTimeMillis = System.currentTimeMillis()
        val cacheModel = cache.get2(key)
        val cacheResponse = cacheModel.value
        if (cacheResponse.isBlank()) {
            return null
        }
        // Example: with maxTime 1000, an entry that is 1500 ms old gives 1500 > 1000, so it is
        // removed and null is returned.
        if (abs(currentTimeMillis - cacheModel.updateTime) > maxTime && maxTime != 0L) {
            cache.remove(key)
            return null
        }
        return cacheModel
    }


    /**
     * Defaults to a one-second limit, unlike the string overload.
     */
    fun get(request: Request, maxTime: Long = 1000): CacheModel? {
        val key = request.url.toString()
        return get(key, maxTime)
    }


    fun put(key: String, response: Response) {
        try {
            val source = response.body?.source() ?: return
            // Buffers the whole body and reads a clone, which leaves the response body unread for
            // its consumer.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer.clone()
            val charset = Charset.forName("UTF-8")
            buffer.use {
                val result = buffer.readString(charset)
                // Caches only when both the HTTP status and the body code are 200, and stores the
                // re-serialized data field.
                if (response.code == 200) {
                    val baseResponse = JsonUtils.parseObject(result, BaseResponse::class.java)
                    baseResponse?.apply {
                        if (baseResponse.code == 200) {

                            // 这个接口的数据 解析失败 直接不缓存
                            val isDiscount = key.contains("api/v1/strategyapp/bookprice/discount")
                            if (baseResponse.data != null) {
                                val cacheData = JsonUtils.toJson2(baseResponse.data)
                                put(key, cacheData)
                            } else if (isDiscount) {
                                cache.remove(key)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are logged, and nothing is cached.
            e.printStackTrace()
            return
        }
    }

    /**
     * Synchronized so that concurrent writes on one instance do not interleave.
     */
    fun put(key: String, value: String) {
        synchronized(this) {
            cache.put(key, value)
        }
    }

}
