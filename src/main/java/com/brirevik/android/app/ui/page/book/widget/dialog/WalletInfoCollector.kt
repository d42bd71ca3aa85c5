/*
 * Forwards each wallet info value collected from a flow straight to the unlock dialog's
 * updateWallet, one call per emission, without filtering.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import com.brirevik.android.app.data.model.WalletInfoBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * 钱包信息收集器
 */

/**
 * 钱包信息收集器
 * 处理钱包信息更新并更新对话框
 */
private class WalletInfoCollector(
    private val dialog: ChapterUnlockDialog
) : FlowCollector<WalletInfoBean> {
    
    override suspend fun emit(value: WalletInfoBean) {
        // 更新对话框中的钱包信息
        dialog.updateWallet(value)
    }
}
