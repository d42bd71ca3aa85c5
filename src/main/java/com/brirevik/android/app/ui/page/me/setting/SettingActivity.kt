/*
 * Runs a settings screen. It shows logout and account-deletion rows only to a logged-in,
 * non-anonymous user, opens the about, teen-mode, subscription and account pages, and clears the
 * book cache after a confirmation dialog. The auto-purchase switch starts from the stored global
 * unlock value kept in lockSwitch. Clicks change only the on-screen switch and log an event, and
 * onStop writes any net change back. Logout is requested from the view model, and cleanup happens
 * only when its logoutResult becomes true.
 */
package com.brirevik.android.app.ui.page.me.setting

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.bookcopy.BookNavigator
import dagger.hilt.android.AndroidEntryPoint
import app.user.UserManager
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import com.brirevik.android.app.databinding.ActivitySettingBinding
import com.brirevik.android.app.ui.page.account.GenerateAccountActivity
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.ClearAppCacheFragmentDialog
import com.brirevik.android.app.ui.page.login.TouristLoginManager
import com.brirevik.android.app.ui.page.me.about.AboutUsActivity
import com.brirevik.android.app.ui.page.me.teenmode.TeenModeActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class SettingActivity : Hilt_SettingActivity<ActivitySettingBinding, SettingViewModel>() {
    /**
     * Stored auto-purchase state read in initView, defaulting to true when no record exists.
     * Clicks do not update it, so onStop can compare it with the switch.
     */
    private var lockSwitch: Boolean = true
    override val binding: ActivitySettingBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySettingBinding.inflate(layoutInflater)
    }
    override val viewModel: SettingViewModel by viewModels()

    override fun initView() {
        binding.bar.showTitle(getString(R.string.setting))

        // Logout, delete account and their divider lines are shown or hidden together, so both
        // branches must set the same four views.
        if (UserManager.instance.isLoggedIn && !UserManager.instance.isAnonymous) {
            binding.tvLogout.visibility = View.VISIBLE
            binding.tvLine4.visibility = View.VISIBLE
            binding.tvDeleteAccount.visibility = View.VISIBLE
            binding.tvLineDelete.visibility = View.VISIBLE
        } else {
            binding.tvLogout.visibility = View.GONE
            binding.tvLine4.visibility = View.GONE
            binding.tvDeleteAccount.visibility = View.GONE
            binding.tvLineDelete.visibility = View.GONE
        }

        binding.tvAboutUs.setOnClickListener {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }
        binding.tvTeenMode.setOnClickListener {
            startActivity(Intent(this, TeenModeActivity::class.java))
        }
        // 自动购买按钮
        val autoUnlock = AutoUnlockDataSource.instance.getGlobalUnlock()
        // A null record keeps the default true.
        lockSwitch = autoUnlock?.lockSwitch ?: lockSwitch
        binding.bookAutoUnlockSwitch.applyChecked(lockSwitch, true)
        binding.bookAutoUnlockSwitch.setOnClickListener {
            val isChecked = binding.bookAutoUnlockSwitch.isChecked()
            var label: String = if (isChecked) {
                "设置-自动购买-按钮开状态发生点击"
            } else {
                "设置-自动购买-按钮关状态发生点击"
            }
            BehaviorLocalManager.singleton().readerPageClick(label)
            val behavior = PageBehavior()
            behavior.parameterName = label
            BDBehaviorUtils.pageClick(behavior)
            // Only the view flips here. For example, if the stored value is true and the user
            // clicks twice, the switch ends checked again and onStop changes nothing.
            binding.bookAutoUnlockSwitch.applyChecked(!isChecked, true)
        }
        binding.tvDeleteAccount.setOnClickListener {
            startActivity(Intent(this, GenerateAccountActivity::class.java))
        }
        binding.tvLogout.setOnClickListener {
            // 退出登录
            viewModel.logout()
        }
        binding.tvClearCache.setOnClickListener {
            // 清理缓存
            val dialog = ClearAppCacheFragmentDialog(this)
            dialog.setDialogListener(object : BaseContentFragmentDialog.RetryContentDialogListener {
                override fun onRetry() {
                    dialog.dismiss()
                    onHide()
                    // The clear runs on the IO dispatcher after a 500 ms delay. runCatching
                    // absorbs any failure, so onShow is still reached on the main thread.
                    lifecycleScope.launch(Dispatchers.IO) {
                        runCatching {
                            delay(500)
                            BookNavigator.clearCache()
                        }
                        withContext(Dispatchers.Main) {
                            onShow()
                        }
                    }

                }
                // Closing the dialog does nothing, so onHide and onShow run only on the confirm
                // path.
                override fun onClose() {}
            })
            dialog.show()
        }
        binding.tvMySubscription.setOnClickListener {
            H5PayActivity.start(this, MyApp.instance.myAppViewModel.getMySubscribeUrl())
        }
    }

    override fun loadData() {
        // Only a true result acts, while false or null is ignored. Local behavior data is logged
        // out with the current session before UserManager logs out, and a tourist login follows.
        viewModel.logoutResult.observe(this, Observer { isLogout ->
            if (isLogout == true) {
                BehaviorLocalManager.singleton().logout(UserSession.instance)
                UserManager.instance.logout()
                TouristLoginManager.loginAsTourist()
                // Finishing waits 500 ms, but the two audio services below are stopped at once
                // through the application context.
                window.decorView.postDelayed({
                    finish()
                }, 500)

                AudioBookServiceLauncher.stop(MyApp.instance)
                ShortAudioServiceLauncher.stop(MyApp.instance)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // The stored lock is toggled once, and only when the switch differs from the value loaded
        // at startup.
        if (lockSwitch != binding.bookAutoUnlockSwitch.isChecked()) {
            AutoUnlockDataSource.instance.toggleGlobalLock()
        }
    }

}
