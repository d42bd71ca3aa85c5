/*
 * Process-wide in-memory cache of rank book lists, nested as key, then itemId, then books, plus a
 * separate map that keeps the latest itemId stored for each key. Everything lives in a singleton
 * object and stays until cleared.
 */
package rank.cache

import com.brirevik.android.app.data.model.RankBookBean

object RankCache {
    // key -> itemId -> books
    private val bookCache = mutableMapOf<String, MutableMap<String, List<RankBookBean>>>()
    // key -> itemId
    private val keyMap = mutableMapOf<String, String>()

    @JvmStatic
    fun getKeyValue(key: String): String? {
        return keyMap[key]
    }

    @JvmStatic
    fun getBooks(key: String, itemId: String): List<RankBookBean>? {
        // Returns null both when the key is unknown and when the itemId is missing under a known
        // key.
        return if (bookCache.containsKey(key)
            && bookCache[key]?.containsKey(itemId) == true
        ) {
            bookCache[key]?.get(itemId)
        } else {
            null
        }
    }

    @JvmStatic
    fun putKey(key: String, itemId: String) {
        // Overwrites any earlier itemId for the same key.
        keyMap[key] = itemId
    }

    @JvmStatic
    fun putBooks(key: String, itemId: String, books: List<RankBookBean>) {
        // The inner map is created on the first put for a key; a second put for the same key and
        // itemId replaces the list.
        if (bookCache.containsKey(key)) {
            bookCache[key]?.put(itemId, books)
        } else {
            val cache = mutableMapOf<String, List<RankBookBean>>()
            bookCache[key] = cache
            cache[itemId] = books
        }
    }

    @JvmStatic
    fun clearBooks() = bookCache.clear()
}
