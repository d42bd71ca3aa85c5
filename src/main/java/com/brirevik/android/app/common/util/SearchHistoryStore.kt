package com.brirevik.android.app.common.util

import android.content.Context

/**
 * The search history: entries keyed by the time of the search (sortable text), each the searched
 * word as JSON, in their own preferences file.
 */
object SearchHistoryStore {

    private const val FILE = "search_history"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getAll(context: Context): Map<String, *> = prefs(context).all

    @JvmStatic
    fun put(context: Context, key: String?, value: String?) {
        if (key.isNullOrEmpty()) return
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun remove(context: Context, key: String?) {
        if (key.isNullOrEmpty()) return
        prefs(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
