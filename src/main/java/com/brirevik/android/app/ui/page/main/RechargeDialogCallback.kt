/*
 * Dialog listener whose confirm opens the reader URL from the app view model in the pay web page
 * with the toolbar hidden.
 */
package com.brirevik.android.app.ui.page.main

import android.text.TextUtils
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class RechargeDialogCallback(
    private val state: String,
    private val activity: MainActivity
) :
    BaseContentFragmentDialog.ContentDialogListener {
    override fun onConfirm() {
        val readerUrl = MyApp.getInstance().getMyAppViewModel().getReaderUrl(1)
        // A null or empty URL makes confirm do nothing, so the page does not open.
        if (!TextUtils.isEmpty(readerUrl)) {
            if (state == "recharge") {
            }
            H5PayActivity.start(activity, readerUrl, hideToolbar = true)
        }
    }

    override fun onClose() {

    }
}
