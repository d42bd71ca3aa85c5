package com.brirevik.android.app.ui.page.widget

/**
 * Told when an item of a carousel (e.g. a search keyword) comes into view.
 */
interface OnItemExposureListener {
    fun onExposure(position: Int, keyword: String)
}
