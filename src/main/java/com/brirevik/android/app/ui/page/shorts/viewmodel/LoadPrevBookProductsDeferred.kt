/*
 * Forwards prevBookSkuId to loadMemberProductIfNeeded on the member products manager.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

internal suspend fun ShortViewModel.loadPrevBookProducts(prevBookSkuId: String) {
    getMemberProductsManager().loadMemberProductIfNeeded(prevBookSkuId)
}
