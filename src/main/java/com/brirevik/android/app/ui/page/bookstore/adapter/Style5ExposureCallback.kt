/*
 * Logs an exposure page view for the "更多按钮" label when its style-5 section is shown, using the
 * row's 1-based position.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import jc.Showable

class Style5ExposureCallback(private val position: Int) : Showable {

    override fun show() {
        val reportManager = BehaviorLocalManager.singleton()
        reportManager.pageView("更多按钮", "", (position+1).toString(), isExposure = true)

    }
}
