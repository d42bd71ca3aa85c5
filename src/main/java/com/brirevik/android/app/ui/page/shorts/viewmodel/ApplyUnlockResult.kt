/*
 * Pushes the coin and bonus balances from a successful chapter unlock into the app-wide wallet
 * state, then saves a new user record holding those balances and the unlimited status.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import app.user.UserManager
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.model.WalletInfoBean

/**
 * Applies the user assets of an unlock result to the wallet flow and the saved user.
 */
suspend fun ShortViewModel.applyUnlockResult(result: Result<ChapterUnlockBean>) {
    // A failed result, or one without user assets, leaves both the wallet state and the saved user
    // untouched.
    val data = result.getOrNull() ?: return
    val userAsset = data.userAsset ?: return

    val userManager = UserManager.getInstance()
    val user = UserBean().apply {

        val walletFlow = MyApp.instance.myAppViewModel.walletInfoState
        val rechargBean = WalletInfoBean().apply {
            bonus = userAsset.bonus
            coins = userAsset.coins
        }
        // The emit runs inside the apply block, so the wallet flow is updated before saveUser
        // runs.
        walletFlow.emit(rechargBean)


        isUnlimited = userAsset.isUnlimited
        balanceCoins = userAsset.coins
        balanceVouchers = userAsset.bonus
        unlimitedStatus = userAsset.unlimitedStatus
        unlimitedExpireTime = userAsset.unlimitedExpireTime
    }
    userManager.saveUser(user)

}
