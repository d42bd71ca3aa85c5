/*
 * Forwards the book SKU to the member products manager's loadMemberProductIfNeeded.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

internal suspend fun ShortViewModel.loadBookProducts(bookSkuId: String) {
    getMemberProductsManager().loadMemberProductIfNeeded(bookSkuId)
}
