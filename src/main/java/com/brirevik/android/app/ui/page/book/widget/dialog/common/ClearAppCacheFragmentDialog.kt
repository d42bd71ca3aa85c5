/*
 * Dialog using the clear-cache layout at 0.8 width that ignores outside touches. Its close view
 * reports `onClose` and its retry view reports `onConfirm`, each after dismissing.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.common

import android.content.Context
import android.os.Bundle
import com.brirevik.android.app.R
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentDialog

class ClearAppCacheFragmentDialog(context: Context): BaseContentDialog(context) {
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_clear_cache)
        setCanceledOnTouchOutside(false)
        setWidthRatio(0.8f)
        // Lookups come after `setContentView`; otherwise `findView` would return null and no
        // handler would be attached.
        setCloseButton(findView(R.id.img_close))
        setConfirmButton(findView(R.id.cl_retry))
    }
}
