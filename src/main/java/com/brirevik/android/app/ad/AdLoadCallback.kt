package com.brirevik.android.app.ad

/** How a banner load ended: filled or not, for which unit, why it failed and how long it took. */
fun interface AdLoadCallback {
    fun onLoadResult(success: Boolean, adUnitId: String, error: String?, loadDuration: Long)
}
