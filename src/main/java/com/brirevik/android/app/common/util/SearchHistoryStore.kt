package com.brirevik.android.app.common.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The search page's history: one entry per search, keyed by the time it was made, kept in its own
 * preferences file.
 */
object SearchHistoryStore {
    private const val FILE_NAME = "search_history"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getAll(context: Context): Map<String, *> = prefs(context).all

    @JvmStatic
    fun put(context: Context, key: String?, value: String?) {
        if (key == null) return
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun remove(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
