/*
 * Forwards every wallet info emission to updateWalletInfo. Unlike InboxTotalCollector, it passes
 * null values through as well.
 */
package com.brirevik.android.app.ui.page.me

import com.brirevik.android.app.data.model.WalletInfoBean
import kotlinx.coroutines.flow.FlowCollector

class WalletInfoCollector(private val fragment: MeFragment) : FlowCollector<WalletInfoBean?> {
    override suspend fun emit(value: WalletInfoBean?) {
        fragment.updateWalletInfo(value)
    }
}
