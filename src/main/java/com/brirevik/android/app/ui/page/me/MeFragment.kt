/*
 * Renders the personal-center screen: profile, VIP state, wallet balances, an inbox preview, the
 * downloaded size and the menu rows. Taps are routed to login, payment web pages or other
 * activities. loadData fills each section from the app-wide view model's current values, then
 * collects its wallet, help, inbox and reward flows so the same update methods rerun on every
 * emission. User changes arrive through UserManager LiveData observers and through a
 * shared-preferences listener that is registered in loadData and removed in onDestroyView.
 * initView draws the VIP and Exchange state and wires the click handlers, and onResume refreshes
 * Exchange visibility and the downloaded size each time the page comes back.
 */
package com.brirevik.android.app.ui.page.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.veldavex.setOnClickListenerNoRepeat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.TimeFormatter
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.InboxMessageTotalBean
import com.brirevik.android.app.data.model.UpdateReadRequestBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.databinding.FragmentMeBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.EditDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.me.download.DownladsActivity
import com.brirevik.android.app.ui.page.me.inbox.InboxActivity
import com.brirevik.android.app.ui.page.me.language.SelectLanguageActivity
import com.brirevik.android.app.ui.page.me.mywallet.MyWalletActivity
import com.brirevik.android.app.ui.page.me.setting.SettingActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.cache.PrefsManager
import app.toast.ToastUtils
import app.toast.Toaster
import app.user.UserManager
import app.user.UserSession

/**
 * 个人中心（我的）页面
 */
@AndroidEntryPoint
class MeFragment : Hilt_MeFragment<FragmentMeBinding, MeViewModel>(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Inflated on first access and kept for the life of this fragment object, so every later read
     * returns the same view tree.
     */
    override val binding: FragmentMeBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FragmentMeBinding.inflate(layoutInflater) }

    /**
     * Scoped to this fragment; used here only to mark inbox messages read and to redeem exchange
     * codes.
     */
    override val viewModel: MeViewModel by viewModels()

    companion object {
        fun newInstance() = MeFragment()
    }

    /** 获取用户金币信息。 */
    private fun getWalletBalance() {
        // The result is not read here. The call runs in lifecycleScope, so it is cancelled once
        // the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            MyApp.getInstance().myAppViewModel.getWalletBalance()
        }
    }

    /** 钱包信息：金币 + bonus */
    fun updateWalletInfo(walletInfo: WalletInfoBean?) {
        // A null bean or a null field shows the placeholder, e.g. coins=120 and bonus=null render
        // as "120" and "- -".
        binding.tvCoins.text = walletInfo?.coins?.toString() ?: "- -"
        binding.tvBonus.text = walletInfo?.bonus?.toString() ?: "- -"
    }

    /** 查询已下载章节总大小，若有则显示在 Downloads 项 */
    fun updateDownloadedSize() {
        lifecycleScope.launch {
            try {
                // Row visibility is set before the size lookup, so it still applies if the lookup
                // throws.
                val downloadsVisible = Initializer.deepLinkHandled
                binding.pivDownloads.isVisible = downloadsVisible
                val size = ChapterRepository.getInstance().getTotalSize()
                // Only a positive total is formatted and shown. Zero, a negative value or any
                // exception from the lookup or formatting clears the value, so no stale size
                // remains.
                if (size > 0) {
                    binding.pivDownloads.setValue(ChapterRepository.getInstance().formatSize(size))
                } else {
                    binding.pivDownloads.clearValue()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                binding.pivDownloads.clearValue()
            }
        }
    }

    /** Help Center 红点：仅在 enabled=true 且该项可见时才出现 */
    fun updateHelpCenterItem(enabled: Boolean) {
        // Visibility is read at call time, so a row that becomes visible later only gets its dot
        // on the next call with enabled=true.
        binding.pivHelpCenter.isDotVisible = enabled && binding.pivHelpCenter.isVisible
    }

    /**
     * 收件箱入口：
     * - 收件箱项角标
     * - 最新一条消息卡片（未读才展示）
     */
    fun updateInboxEntry(inboxTotal: InboxMessageTotalBean) {
        // The badge always follows totalUnreadCount, even when the preview card below is hidden.
        binding.pivInbox.setBadgeCount(inboxTotal.totalUnreadCount)
        // The card is shown only for an existing, unread latest message. Each call replaces the
        // click listener, so a tap acts on the snapshot from the most recent update.
        if (inboxTotal.latestUnreadMessage != null && !inboxTotal.latestUnreadMessage.isRead) {
            binding.clInbox.visibility = View.VISIBLE
            binding.tvInboxComment.text = inboxTotal.latestUnreadMessage?.title ?: ""
            binding.clInbox.setOnClickListener {
                // The same click is reported to two analytics channels with matching fields; the
                // fourth category carries the message title, or an empty string.
                EventReporter.reportPageClick(
                    hashMapOf<String, Any>(
                        "page_type" to "APP",
                        "page_name" to "预览",
                        "page_category1" to "我的",
                        "page_category2" to "收件箱",
                        "page_category3" to "预览",
                        "page_category4" to (inboxTotal.latestUnreadMessage?.title ?: ""),
                    )
                )
                BDBehaviorUtils.pageClick(PageBehavior().apply {
                    pageStyle = "APP"
                    pageName = "预览"
                    pageCategory1 = "我的"
                    pageCategory2 = "收件箱"
                    pageCategory3 = "预览"
                    pageCategory4 = inboxTotal.latestUnreadMessage?.title ?: ""
                })

                // Marks the message read (type 1, with its id or an empty id) before any page is
                // opened.
                viewModel.updateReadState(UpdateReadRequestBean().apply {
                    type = 1
                    id = inboxTotal.latestUnreadMessage?.id ?: ""
                })
                // Content types 1 and 4 both open the message content in H5PayActivity with its
                // title. Any other type only reports the click and marks the message read, without
                // navigating.
                if (inboxTotal.latestUnreadMessage.contentType == 1) {
                    H5PayActivity.start(
                        requireContext(),
                        inboxTotal.latestUnreadMessage.content,
                        title = inboxTotal.latestUnreadMessage.title
                    )
                } else if (inboxTotal.latestUnreadMessage.contentType == 4) {
                    H5PayActivity.start(requireContext(), inboxTotal.latestUnreadMessage.content, title = inboxTotal.latestUnreadMessage.title)
                }
            }
        } else {
            binding.clInbox.visibility = View.GONE
        }
    }

    /** 任务/Rewards 项目：仅在 hasBadge=true 且该项可见时才出现红点 */
    fun updateRewardsItem(hasBadge: Boolean) {
        binding.pivRewards.isDotVisible = hasBadge && binding.pivRewards.isVisible
    }

    fun refreshUserInfo() {
        // getString needs an attached context, so calls from observers or the prefs listener while
        // detached return early instead of throwing.
        if (!isAdded) return
        val user = UserManager.getInstance().getUser()
        // Three cases: a signed-in user, an anonymous visitor (both show the ID), or no user at
        // all.
        if (user != null) { // Has user
            binding.clVip.isVisible = UserSession.isVipPlus()
            binding.clWallet.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // With VIP-plus, the VIP card is shown and the wallet sits directly under it with
                // a 0 margin and its own background. Without it, the card is hidden and the wallet
                // is pushed down 20dp and uses the other background.
                topMargin = if (UserSession.isVipPlus()) 0 else DisplayUtil.dpToPx(20)
            }
            // 切换钱包背景
            binding.clWallet.setBackgroundResource(
                if (UserSession.isVipPlus()) R.drawable.bg_wallet_bottom else R.drawable.bg_wallet_bottom_round
            )
            binding.tvId.isVisible = true
            if (!user.isAnonymous) { // logged in
                binding.tvLogin.isVisible = false
                binding.tvUserName.text = user.nickName
                // An empty avatar falls back to the default image. Glide is tied to this
                // fragment's lifecycle and circle-crops the loaded picture.
                if (!TextUtils.isEmpty(user.avatar)) {
                    Glide.with(this@MeFragment)
                        .load(user.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(binding.imgAvatar)
                } else {
                    binding.imgAvatar.setImageResource(R.drawable.ic_default_avatar)
                }
                // This is the same text that the tvId click handler copies to the clipboard.
                binding.tvId.text = user.userId
            } else { // visitor
                binding.tvLogin.isVisible = true
                binding.tvUserName.text = getString(R.string.me_visitor)
                binding.imgAvatar.setImageResource(R.drawable.ic_default_avatar)
                binding.tvId.text = user.userId
            }
        } else {
            // No user: the ID row is hidden, the login prompt is shown, and the generic greeting
            // and default avatar are used.
            binding.tvId.isVisible = false
            binding.tvLogin.isVisible = true
            binding.tvUserName.text = getString(R.string.hi_reader)
            binding.imgAvatar.setImageResource(R.drawable.ic_default_avatar)
        }
    }

    /**
     * Repeats the wallet layout switch from refreshUserInfo so that a VIP-state change alone can
     * update it without redrawing the profile.
     */
    fun refreshVipInfo() {
        binding.clVip.isVisible = UserSession.isVipPlus()
        binding.clWallet.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = if (UserSession.isVipPlus()) 0 else DisplayUtil.dpToPx(20)
        }
        // 切换钱包背景
        binding.clWallet.setBackgroundResource(
            if (UserSession.isVipPlus()) R.drawable.bg_wallet_bottom else R.drawable.bg_wallet_bottom_round
        )
        // VIP icon
        binding.icMeVipLogo.isVisible = UserSession.isVip()
        binding.ivAvatar.setImageResource(
            if (UserSession.isVip()) R.drawable.ic_me_avatar_gold else R.drawable.ic_me_avatar_white
        )

        // The branches set the logo and avatar frame again, along with the VIP title and
        // description text.
        if (UserSession.isVip()) {
            binding.run {
                icMeVipLogo.isVisible = true
                binding.ivAvatar.setImageResource(R.drawable.ic_me_avatar_gold)

                tvVipTitle.text = getString(R.string.me_vip_new_title)
                // Milliseconds until the end time divided into whole seconds, e.g. an end time
                // 90,500 ms ahead gives 90. The value is not clamped, so a past end time yields a
                // negative count.
                val secondsLeft = (UserSession.getVipEndTime() - System.currentTimeMillis()) / 1000
                // Lifetime members get the expiry formatter; everyone else gets the subscription
                // formatter. Both receive the same second count.
                if (UserSession.isLifetime()) {
                    binding.tvVipDesc.text = TimeFormatter.formatVipExpiry(requireContext(), secondsLeft)
                } else {
                    binding.tvVipDesc.text = TimeFormatter.formatVipSubscription(requireContext(), secondsLeft)
                }
            }
        } else {
            binding.run {
                icMeVipLogo.isVisible = false
                binding.ivAvatar.setImageResource(R.drawable.ic_me_avatar_white)

                tvVipTitle.text = getString(R.string.me_no_vip_title)
                binding.tvVipDesc.text = getString(R.string.me_no_vip_desc)
            }
        }
    }

    /** 根据配置控制 Exchange 菜单项的显示/隐藏 */
    fun refreshExchangeVisibility() {
        // Read from app-wide state on every call. onResume calls this so a config change shows
        // once the page returns.
        binding.pivExchange.isVisible = MyApp.getInstance().myAppViewModel.exchangeEnabled
    }

    override fun loadData() {
        Log.e("MeFragment", "initData")
        super.loadData()
        // Paired with the unregister call in onDestroyView. While registered, changes to the
        // VIP-state and current-user keys redraw this page.
        PrefsManager.defaultPrefs.registerOnSharedPreferenceChangeListener(this)
        // 1. 初始化钱包信息
        updateWalletInfo(MyApp.getInstance().myAppViewModel.getWalletInfo())
        // 2. 初始化 Rewards 红点
        updateRewardsItem(MyApp.getInstance().myAppViewModel.isRewardFlagSet())
        // 3. 初始化收件箱
        updateInboxEntry(MyApp.getInstance().myAppViewModel.getInboxMessageTotal2())
        // 4. Help Center 红点
        updateHelpCenterItem(MyApp.getInstance().myAppViewModel.isRewardFlagEnabled())

        // Each collector runs in its own child coroutine, because collect suspends until its flow
        // ends; run in sequence, only the first would ever start. All of them are cancelled with
        // lifecycleScope.
        lifecycleScope.launch {
            launch {
                MyApp.getInstance().myAppViewModel.walletInfoFlow.collect { updateWalletInfo(it) }
            }
            launch {
                MyApp.getInstance().myAppViewModel.helpBadgeFlow.collect { updateHelpCenterItem(it) }
            }
            launch {
                MyApp.getInstance().myAppViewModel.inboxMessageFlow.collect { updateInboxEntry(it) }
            }
            launch {
                MyApp.getInstance().myAppViewModel.rewardFlow.collect { updateRewardsItem(it) }
            }
        }

        // 更新用户
        refreshUserInfo()
        // Both observers use the fragment as lifecycle owner, and only a true value triggers a
        // refresh.
        UserManager.getInstance().userChangedData.observe(this) { if (it) refreshUserInfo() }
        UserManager.getInstance().logoutData.observe(this) { if (it) refreshUserInfo() }
        // loggedInData may be null. The refresh runs only when its current value is true.
        if (UserManager.getInstance().loggedInData?.value == true) {
            refreshUserInfo()
        }

    }

    override fun initView() {
        // The VIP section and the Exchange row are drawn before the click handlers are wired.
        refreshVipInfo()
        // 根据配置控制 Exchange 项显示
        refreshExchangeVisibility()
        // ---- 钱包卡片 ----
        binding.meCoins.text = "${getString(R.string.coins)} >"
        binding.meBonus.text = "${getString(R.string.bonus)} >"

        binding.tvLogin.setOnClickListener {
            // Only a missing login or an anonymous session opens LoginActivity; for a signed-in
            // user this tap does nothing.
            if (!UserManager.getInstance().isLoggedIn() || UserManager.getInstance().isAnonymous()) {
                BehaviorLocalManager.singleton().pageClick("我的-登录")
                LoginActivity.startWithBookChapter(
                    requireContext(),
                    "个人中心"
                )
            }
        }

        // ---- 会员中心入口 ----
        binding.clVip.setOnClickListener {
            // getReaderUrl(1) supplies the payment page URL. When it is empty, an error dialog is
            // shown instead. Creating or showing the dialog is wrapped so any Throwable is only
            // printed.
            val vip = MyApp.getInstance().myAppViewModel.getReaderUrl(1)
            if (!TextUtils.isEmpty(vip)) {
                // The source label is recorded before the page opens. The VIP card, the avatar and
                // the Top Up button each pass a different second label.
                RechargeSourceNode.rechargeSources("个人中心", "会员中心")
                H5PayActivity.start(
                    requireContext(), vip + "&productType=unlimited",
                    fromPersonCenter = true
                )
            } else {
                try {
                    val dialog = CommentErrorDialog(requireContext())
                    dialog.setDialogListener(DialogButtonClicker(binding))
                    dialog.show()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }

        // 头像区域点击：VIP 进入会员充值，非 VIP 走登录
        binding.imgAvatarLayout.setOnClickListener {
            // Non-VIP taps reuse the login click handler, which itself acts only for logged-out or
            // anonymous users, so a signed-in non-VIP tap ends there with no effect.
            if (!UserSession.isVip()) {
                binding.tvLogin.performClick()
                return@setOnClickListener
            }
            BehaviorLocalManager.singleton().pageClick("我的-Top up")
            // A VIP who is not logged in is sent to login instead of the payment page.
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginActivity.startWithBookChapter(
                    requireContext(),
                    "个人中心"
                )
                return@setOnClickListener
            }
            val vip = MyApp.getInstance().myAppViewModel.getReaderUrl(1)
            if (!TextUtils.isEmpty(vip)) {
                RechargeSourceNode.rechargeSources("个人中心", "会员头像")
                H5PayActivity.start(
                    requireContext(), vip + "&productType=unlimited",
                    fromPersonCenter = true
                )
            } else {
                try {
                    val dialog = CommentErrorDialog(requireContext())
                    dialog.setDialogListener(SecondDialogButtonClicker(binding))
                    dialog.show()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
        // 整个钱包卡片可点击（进入钱包页）
        binding.clWallet.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("我的-钱包")
            startActivity(Intent(requireContext(), MyWalletActivity::class.java))
        }
        // ---- Top Up 按钮（500ms 防重复）----
        binding.tvTopUp.setOnClickListenerNoRepeat(500L) {
            BehaviorLocalManager.singleton().pageClick("我的-Top up")
            if (!UserManager.getInstance().isLoggedIn()) {
                LoginActivity.startWithBookChapter(
                    requireContext(),
                    "个人中心"
                )
                return@setOnClickListenerNoRepeat
            }
            val vip = MyApp.getInstance().myAppViewModel.getReaderUrl(1)
            if (!TextUtils.isEmpty(vip)) {
                RechargeSourceNode.rechargeSources("个人中心", "充值按钮")
                H5PayActivity.start(
                    requireContext(), vip,
                    fromPersonCenter = true
                )
            } else {
                try {
                    val dialog = CommentErrorDialog(requireContext())
                    dialog.setDialogListener(ThirdDialogButtonClicker(binding))
                    dialog.show()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }

        // ---- 收件箱入口 ----
        binding.pivInbox.setOnClickListener {
            // The counts are read at tap time from the app view model, not from the last value
            // drawn by updateInboxEntry.
            val inboxTotal = MyApp.getInstance().myAppViewModel.getInboxMessageTotal2()

            BehaviorLocalManager.singleton().pageClick("我的-站内信")
            InboxActivity.launch(
                requireContext(), inboxTotal.unreadMessageCount,
                inboxTotal.unreadNotificationCount
            )
        }

        // ---- 功能菜单行 ----
        binding.pivSetting.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("我的-设置")
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }

        binding.pivHelpCenter.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("我的-客服")
            // A null help-center URL is passed on as an empty string.
            H5PayActivity.start(
                requireContext(),
                MyApp.getInstance().myAppViewModel.getHelpCenter().url ?: "",
                title = getString(R.string.help_center),
                fromCustomerService = true
            )
        }

        binding.pivRewards.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("我的-任务")
            val activity = requireActivity()
            // The task tab is selected only when the host is MainActivity; under any other host
            // the tap only reports the click.
            if (activity is MainActivity) {
                activity.selectTaskCenterTab("我的")
            }
        }

        binding.tvId.setOnClickListener {
            val cm =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the ID text currently displayed, which refreshUserInfo sets to the user's ID.
            val clip = ClipData.newPlainText("Label", binding.tvId.text.toString())
            cm.setPrimaryClip(clip)
            ToastUtils.showAppToast(getString(R.string.copy_successfully))
        }

        // ---- 兑换码（1000ms 防重复）----
        binding.pivExchange.setOnClickListenerNoRepeat(1000L) {
            // A new dialog is created for each tap. The lambda given to startExchangeCode
            // dismisses it, shows the success toast and requests a fresh wallet balance.
            val dialog = EditDialog()
            dialog.setConfirmListener { di, _ ->
                viewModel.startExchangeCode(dialog.inputText) {
                    di.dismiss()
                    Toaster.showShortMessage(dialog.getString(R.string.exchange_code_success))
                    // 刷新余额
                    getWalletBalance()
                }
            }
            dialog.showInActivity(activity)
        }

        // ---- 语言入口 ----
        binding.pivLanguage.setOnClickListener {
            BehaviorLocalManager.singleton().pageClick("语言入口")
            startActivity(Intent(requireContext(), SelectLanguageActivity::class.java))
        }

        // ---- 已下载章节入口 ----
        binding.pivDownloads.setOnClickListener {
            startActivity(Intent(requireContext(), DownladsActivity::class.java))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener registered in loadData, so preference changes stop reaching this
        // fragment once its view is gone.
        PrefsManager.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        // Refreshes the Exchange row and the downloaded size on every return to this page, because
        // both can change while other screens are open.
        super.onResume()
        // 刷新 Exchange 入口显示状态
        refreshExchangeVisibility()
        // 回到个人中心页面时刷新储存大小
        updateDownloadedSize()
    }


    /**
     * A change to the VIP-state key redraws only the VIP section. The current-user key redraws
     * both the user and VIP sections. Any other key, including a null key, is ignored, and any
     * Throwable from the redraw is printed and swallowed.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        try {
            if (key == "user_vip_state") {
                refreshVipInfo()
            } else if (key == "current_user_key") {
                refreshUserInfo()
                refreshVipInfo()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


}
