/*
 * Dialog listener whose confirm opens a pay web page for one short play with the toolbar hidden;
 * closing does nothing.
 */
package com.brirevik.android.app.ui.page.main

import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class SubscriptionPayDialogCallback(private val activity: MainActivity, private val shortPlayId: String) : BaseContentFragmentDialog.ContentDialogListener {
    override fun onConfirm() {
        val deeplink2 = MyApp.getInstance().getMyAppViewModel().getDeeplink2()
        if (!TextUtils.isEmpty(deeplink2)) {
            // The id is appended with no separator, so a base of "X" and an id of "42" give "X42";
            // an empty base skips the launch.
            H5PayActivity.start(activity, deeplink2 + shortPlayId, hideToolbar = true)
        }
    }

    override fun onClose() {

    }
}
