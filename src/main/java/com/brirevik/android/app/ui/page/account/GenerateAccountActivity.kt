/*
 * Shows the delete-account screen: two styled warning texts, a button that opens a confirmation
 * dialog, and a reaction to the deletion result. initView builds each text from string resources
 * by substituting %t1/%t2 placeholders, then styles the substituted words with spans. Confirming
 * in the dialog calls onHide and asks the view model to delete the account. The observed result
 * calls onShow and, when true, opens LoginActivity in its delete-account mode and finishes this
 * screen.
 */
package com.brirevik.android.app.ui.page.account

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.lifecycle.ViewModelLazy
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ActivityGenerateAccountBinding
import com.brirevik.android.app.ui.page.account.dialog.DeleteAccountDialog
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.login.LoginActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GenerateAccountActivity : Hilt_GenerateAccountActivity<ActivityGenerateAccountBinding,
        GenerateAccountViewModel>() {

    /**
     * Inflated from layoutInflater on first access; the synchronized lazy makes concurrent first
     * reads get the same binding.
     */
    override val binding: ActivityGenerateAccountBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityGenerateAccountBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to this activity's viewModelStore with the default factory and creation extras, so
     * the same instance is returned across configuration changes.
     */
    override val viewModel: GenerateAccountViewModel by
        ViewModelLazy<GenerateAccountViewModel>(
            GenerateAccountViewModel::class,
            storeProducer = { viewModelStore },
            factoryProducer = { defaultViewModelProviderFactory },
            extrasProducer = { defaultViewModelCreationExtras })

    /**
     * Left empty: nothing is loaded up front, and deletion is started only from the dialog.
     */
    override fun loadData() {

    }

    //初始化控件
    override fun initView() {
        binding.toolbar.title = getString(R.string.delete_delete_account)

        setupWarningHeader()

        setupSubscriptionInfo() // 设置第二行文本样式

        binding.deleteAccountButton.setOnClickListener {
            showDeleteAccountDialog()
        }

        // onShow runs for both true and false results, matching the onHide made before
        // deleteAccount; only true leaves this screen.
        viewModel.result.observe(this) {
            onShow()
            if (it) {
                LoginActivity.startForDeleteAccount(this, "Delete account", true)
                finish()
            }
        }
    }

    //第一个警告 （可红色字体样式控制）
    private fun setupWarningHeader() {
        // 获取原始文本
        val fullText = getString(R.string.delete_msg_1)

        // 获取需要替换的红色文本
        val t1 = getString(R.string.delete_msg_1_t1)
        val t2 = getString(R.string.delete_msg_1_t2)

        // 替换占位符
        val displayText = fullText
            .replace("%t1", t1)
            .replace("%t2", t2)

        // 创建可修改样式的文本
        val spannableText = SpannableString(displayText)

        // 设置t1为红色
        val t1Start = displayText.indexOf(t1)
        // indexOf finds the first occurrence in the already substituted text, and a missing match
        // skips the span. Example: "Lose all data now" with t1 "all data" gives t1Start 5 and a
        // red span over 5 to 13.
        if (t1Start != -1) {
            spannableText.setSpan(
                ForegroundColorSpan(Color.RED),
                t1Start,
                t1Start + t1.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 设置t2为红色
        val t2Start = displayText.indexOf(t2)
        // t2 is located and coloured on its own. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge from inheriting the red.
        if (t2Start != -1) {
            spannableText.setSpan(
                ForegroundColorSpan(Color.RED),
                t2Start,
                t2Start + t2.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 应用样式到TextView
        binding.warningHeaderText.text = spannableText
    }

    // 第二个警告（设置第二行文本样式）
    private fun setupSubscriptionInfo() {
        // 第二行文本处理
        val fullSubscriptionTextAnd = getString(R.string.delete_msg_3_and)
        val subscribedText = getString(R.string.delete_msg_3_t1)
        // Only one placeholder is substituted in this text.
        val subscriptionAnd = fullSubscriptionTextAnd.replace("%t1", subscribedText)
        val subscriptionAndSpannable = SpannableString(subscriptionAnd)

        // 查找subscribedText的位置
        val andIndex = subscriptionAnd.indexOf(subscribedText)
        // Example: "Cancel %t1 first" with t1 "Subscribed" becomes "Cancel Subscribed first".
        // andIndex is 7, and all three spans cover 7 to 17. The size span's true flag makes 18 a
        // dp value.
        if (andIndex != -1) {
            // 设置为黑色
            subscriptionAndSpannable.setSpan(
                ForegroundColorSpan(Color.BLACK),
                andIndex,
                andIndex + subscribedText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置粗体
            subscriptionAndSpannable.setSpan(
                StyleSpan(Typeface.BOLD),
                andIndex,
                andIndex + subscribedText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置更大字体
            subscriptionAndSpannable.setSpan(
                AbsoluteSizeSpan(18, true),
                andIndex,
                andIndex + subscribedText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.subscriptionInfoText.text = subscriptionAndSpannable
    }

    private fun showDeleteAccountDialog() {
        // onWithdraw hides first, then deletes, and the result observer later calls onShow.
        // onCancel does nothing in this activity.
        val dialog = DeleteAccountDialog.newInstance(object : DeleteAccountDialog.Listener {
            override fun onWithdraw() {
                onHide()
                viewModel.deleteAccount() // 调用删除账号逻辑
            }

            override fun onCancel() {

            }
        })

        dialog.showInActivity(this)
    }
}
