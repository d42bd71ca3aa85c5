/*
 * Confirming the dialog replays a tap on tvTopUp, so that view's existing click handler runs.
 * Closing the dialog does nothing.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.databinding.FragmentMeBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog

class ThirdDialogButtonClicker(private val binding: FragmentMeBinding) : BaseContentFragmentDialog.ContentDialogListener {

    override fun onConfirm() {
        binding.tvTopUp.performClick()
    }

    override fun onClose() {
        // 取消点击目前不需要处理
    }

}
