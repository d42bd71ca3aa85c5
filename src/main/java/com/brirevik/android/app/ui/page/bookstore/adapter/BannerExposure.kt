/*
 * When shown, logs the banner's position and records an exposure page view for the triple's second
 * value, ranked position plus one.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import jc.Showable
import logging.Logger

class BannerExposure(
    private val position: Int,
    private val data: Triple<String, String, String>
) : Showable {
    override fun show() {
        Logger.log("banner exposure: $position")
        BehaviorLocalManager.singleton().pageView(data.second, "", "${position+1}", isExposure = true)
    }
}
