/*
 * Refreshes user info and the wallet, then checks whether the balance covers the current chapter's
 * price. It then either clears the cached chapter prices and schedules autoplay, or requests
 * recharge retention. Separately, an unlock is requested when the balance or the VIP lock allows
 * reading.
 */
package com.brirevik.android.app.ui.page.audio

import androidx.lifecycle.viewModelScope
import app.user.UserSession
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun refreshWalletAndResume(viewModel: AudioBookViewModel) {
    val myAppViewModel = MyApp.getInstance().getMyAppViewModel()
    myAppViewModel.getSusUserInfo()
    val data = MyApp.getInstance().getMyAppViewModel().getWalletInfo()
    // A missing wallet or price counts as 0, so a null price always lets canRead pass. For
    // example, a balance of 30 against a price of 50, with no VIP lock, gives false.
    val balance = data?.getBalance() ?: 0
    val instance = ChapterPriceManager.getInstance()
    val currentPrice = instance.getChapterPrice(viewModel.audioBookManager.currentChapterNumber)
    val currentPriceAmount = currentPrice?.getRealPrice()?.toInt() ?: 0
    val canRead = balance >= currentPriceAmount || viewModel.audioBookManager.isVipLocked
    val playListOffset = viewModel.audioBookManager.getPlaylistOffset()
    // Prices are cleared and autoplay scheduled when the balance differs from the playlist offset
    // value or the session needs a refresh.
    val b = balance != playListOffset || UserSession.needsRefresh()
    if (b) {
        ChapterPriceManager.getInstance().clear()
        BookChapterPriceManager.getInstance().clearChapterPrices()
        // Autoplay is launched in viewModelScope after 3 seconds, so this function returns without
        // waiting for it, and the unlock below runs before it.
        viewModel.viewModelScope.launch {
            delay(3_000)
            viewModel.autoPlay()
        }
    } else {
        MyApp.getInstance().getMyAppViewModel().getRechargeRetention(isGetData = false, fromFloatPop = true)
    }
    // Runs regardless of which branch above was taken. Enough coins now: the chapter is bought
    // as the unlock dialog's button buys it (same balance check), then played.
    if (canRead) {
        viewModel.audioBookManager.requestUnlock(true)
    }
}
