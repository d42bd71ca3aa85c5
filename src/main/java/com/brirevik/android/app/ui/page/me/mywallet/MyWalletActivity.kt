/*
 * Shows the wallet screen with coin and bonus balances and links to the coin details, recharge
 * record and unlocked-books screens. On load it first paints the wallet info cached in the
 * app-wide view model. Then, in the lifecycle scope, it requests a fresh balance and collects the
 * shared wallet flow, so each emission redraws both amounts through WalletInfoCollector. The
 * top-up button sends logged-out users to login. Logged-in users go to the H5 pay page when a
 * reader URL exists, or else see an error dialog whose confirm button retries the tap.
 */
package com.brirevik.android.app.ui.page.me.mywallet

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.veldavex.setOnClickListenerNoRepeat
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.databinding.ActivityMyWalletBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.me.chapterunlocked.UnlockedBookActivity
import com.brirevik.android.app.ui.page.me.coinsandbonus.CoinsAndBonusDetailsActivity
import com.brirevik.android.app.ui.page.me.rechargerecord.RechargeRecordActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.user.UserManager

@AndroidEntryPoint
class MyWalletActivity : Hilt_MyWalletActivity<ActivityMyWalletBinding, MyWalletViewModel>() {
    /**
     * The handlers take the activity explicitly, so both the listeners in initView and the nested
     * callback classes can call them.
     */
    companion object {
        fun openCoinsAndBonus(activity: MyWalletActivity, view: View) {
            activity.startActivity(
                Intent(
                    activity,
                    CoinsAndBonusDetailsActivity::class.java
                )
            )
        }

        fun openRechargeRecord(activity: MyWalletActivity, view: View) {
            activity.startActivity(
                Intent(
                    activity,
                    RechargeRecordActivity::class.java
                )
            )
        }

        fun openUnlockedBooks(activity: MyWalletActivity, view: View) {
            activity.startActivity(
                Intent(
                    activity,
                    UnlockedBookActivity::class.java
                )
            )
        }

        fun onTopUpClick(activity: MyWalletActivity, view: View) {
            // A logged-out user is sent to login with the source label and never reaches the pay
            // page.
            if (!UserManager.instance.isLoggedIn()) {

                LoginActivity.startWithBookChapter(
                    activity, "个人中心"
                )
            } else {
                // TextUtils.isEmpty treats null and "" alike, so a missing reader URL for argument
                // 1 falls through to the error dialog.
                if (!TextUtils.isEmpty(MyApp.instance.myAppViewModel.getReaderUrl(1))) {
                    // The recharge source is recorded before the pay page opens.
                    RechargeSourceNode.rechargeSources("个人中心","钱包","充值按钮")
                    H5PayActivity.start(activity, MyApp.instance.myAppViewModel.getReaderUrl(1), null, true)
                } else {
                    // If building or showing the dialog throws, the exception is only printed and
                    // the tap does nothing.
                    try {
                        val dialog = CommentErrorDialog(activity)
                        dialog.setDialogListener(TopUpDialogCallback(activity))
                        dialog.show()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The binding is inflated on first access, so initView and showWalletInfo use the same view
     * tree.
     */
    override val binding: ActivityMyWalletBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityMyWalletBinding.inflate(layoutInflater)
    }

    override val viewModel: MyWalletViewModel by viewModels()

    override fun initView() {
        binding.bar.showTitle(getString(R.string.my_wallet))

        binding.tvDetails.setOnClickListener { view ->
            openCoinsAndBonus(this@MyWalletActivity, view)
        }

        binding.tvRechargeRecord.setOnClickListener { view ->
            openRechargeRecord(this@MyWalletActivity, view)
        }

        binding.tvChapterUnlocked.setOnClickListener { view ->
            openUnlockedBooks(this@MyWalletActivity, view)
        }

        // Ignores repeated taps within 500 ms
        binding.tvTopUp.setOnClickListenerNoRepeat(500L) { view ->
            onTopUpClick(this@MyWalletActivity, view)
        }
    }

    override fun loadData() {
        // The cached value is drawn right away, so the amounts appear before the refresh finishes.
        showWalletInfo(MyApp.instance.myAppViewModel.getWalletInfo())

        lifecycleScope.launch {
            MyApp.instance.myAppViewModel.getWalletBalance()
            // Collect comes last because it suspends for as long as the flow keeps emitting, and
            // code placed after it would not run until then.
            MyApp.instance.myAppViewModel.walletInfoFlow.collect(
                WalletInfoCollector(this@MyWalletActivity)
            )
        }
    }

    fun showWalletInfo(walletInfoBean: WalletInfoBean?) {
        // A null bean or a null field shows "- -". For example, coins 120 shows "120".
        binding.tvCoins.text = walletInfoBean?.coins?.toString() ?: "- -"
        binding.tvBonus.text = walletInfoBean?.bonus?.toString() ?: "- -"
    }

    class TopUpDialogCallback(private val activity: MyWalletActivity) :
        BaseContentFragmentDialog.ContentDialogListener {
        override fun onConfirm() {
            // Confirm replays the top-up tap, so the login check and the URL check run again.
            activity.binding.tvTopUp.performClick()
        }

        override fun onClose() {

        }
    }

    class WalletInfoCollector(private val activity: MyWalletActivity) :
        FlowCollector<WalletInfoBean?> {
        /**
         * The lifecycleScope dispatches on the main thread, so the views can be set directly here.
         */
        override suspend fun emit(value: WalletInfoBean?) {
            activity.showWalletInfo(value)
        }
    }
}
