/*
 * Maps a cache type constant to a NetWorkCache: the shared instance for NORMAL, or a per-book
 * instance for BOOK and USER.
 */
package com.brirevik.android.app.data.network

/**
 * 获取 缓存的 工厂方法
 */
object NetWorkCacheFactory {

    const val NORMAL = 0
    const val BOOK = 1
    const val USER = 2

    @JvmStatic
    fun getCache(
        type: Int,
        bookId: String = ""
    ): NetWorkCache {
        return when (type) {
            NORMAL -> {
                NetWorkCache.instance
            }
            BOOK -> {
                NetWorkCache.getDirInstance(bookId)
            }
            USER -> {
                NetWorkCache.getUserInstance(bookId)
            }
            else -> {
                 NetWorkCache.instance
            }
        }
    }
}
