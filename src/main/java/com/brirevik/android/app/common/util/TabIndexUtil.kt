package com.brirevik.android.app.common.util

import app.cache.PrefsManager

/**
 * The bookstore's home page index (the channel asked of the home page request). It is kept in
 * the preferences, so a channel chosen once is the one the bookstore opens on; 0 until then.
 */
object TabIndexUtil {
    private const val KEY_DEFAULT_TAB_INDEX = "bookstore_default_tab_index"

    @JvmStatic
    fun getDefaultTabIndex(): Int = PrefsManager.getIntWithDefault(KEY_DEFAULT_TAB_INDEX, 0)

    @JvmStatic
    fun setDefaultTabIndex(index: Int) {
        PrefsManager.putValue(KEY_DEFAULT_TAB_INDEX, index)
    }
}
