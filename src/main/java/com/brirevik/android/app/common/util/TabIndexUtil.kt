package com.brirevik.android.app.common.util

import app.cache.PrefsManager

/**
 * The bookstore tab shown first: the one the user last chose (saved with [saveTabIndex]), else
 * the first.
 */
object TabIndexUtil {

    private const val KEY = "bookstore_default_tab_index"

    @JvmStatic
    fun getDefaultTabIndex(): Int = PrefsManager.getIntWithDefault(KEY, 0).coerceAtLeast(0)

    @JvmStatic
    fun saveTabIndex(index: Int) = PrefsManager.putValue(KEY, index)
}
