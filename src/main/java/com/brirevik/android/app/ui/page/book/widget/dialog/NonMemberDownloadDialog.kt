/*
 * Bottom-sheet dialog where the reader picks a chapter bundle to download, sees its price and the
 * wallet balance, and may be offered a member product. onCreate sets up the views and the adapter,
 * loads the chapter options (auto-selecting the first), and then starts observing the wallet flow
 * and the member-product LiveData. A selection runs from the adapter listener into onItemSelected,
 * which uses a zero price, a cached price or an async fetch, then goes through showChapterPrice
 * into updateUnlockButton. The selectedPosition field lets late price results for deselected items
 * be dropped. dismiss tears down the observers, the wallet job and the animations, and the dialog
 * hands off to OfflineDownloadViewModel or H5PayActivity.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.ChapterPriceState
import activity.stack.ActivityStack
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.databinding.DialogNonMemberDownloadBinding
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.adapter.NonMemberDownloadAdapter
import com.brirevik.android.app.ui.page.web.H5PayActivity
import app.user.UserManager
import app.user.UserSession
import java.text.DecimalFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 非会员下载弹窗
 */
class NonMemberDownloadDialog(
    private val activity: ComponentActivity
) : BottomSheetDialog(activity) {

    companion object {
        /**
         * Tag used for every log line in this dialog.
         */
        const val TAG = "NonMemberDownloadDialog"
    }

    /**
     * Inflated at construction with the dialog's inflater, so the views exist before onCreate and
     * are usable from dismiss even if onCreate never ran.
     */
    var binding = DialogNonMemberDownloadBinding.inflate(layoutInflater)

    /**
     * Assigned in setupAdapter, so loadChapters, updateUnlockButton and refreshUnlockButton must
     * only run after it.
     */
    private lateinit var adapter: NonMemberDownloadAdapter
    /**
     * Stays -1 until the first selection. Each price-fetch coroutine captures its own position and
     * compares it with this field, so results for an item the user has since left are discarded.
     */
    private var selectedPosition = -1

    /**
     * Both view models are scoped to the host activity, so they are shared with it and outlive
     * this dialog.
     */
    val bookViewModel: BookViewModel by activity.viewModels()
    val offlineDownloadViewModel: OfflineDownloadViewModel by activity.viewModels()

    // 管理器
    private val chapterPriceManager: BookChapterPriceManager by lazy {
        // Shared singleton; refreshUnlockState and getPurchaseChapters are called on it.
        BookChapterPriceManager.getInstance()
    }

    private val readerStateManager: BookManager by lazy {
        // Shared singleton that supplies the current chapter number and the VIP-book flag.
        BookManager.getInstance()
    }

    // 刷新动画相关
    private var refreshAnimation: Animation? = null
    /**
     * Set by startRefreshAnimation and cleared by stopRefreshAnimation; it blocks a second refresh
     * while one is spinning.
     */
    private var isRefreshing = false
    /**
     * Makes the member-recharge exposure event fire at most once per dialog instance, even if the
     * LiveData emits several times.
     */
    private var rechargeExposed = false

    /**
     * Runs on the activity's lifecycleScope, so it would keep collecting after the dialog closes;
     * dismiss cancels it.
     */
    private var walletJob: Job? = null
    /**
     * Kept so dismiss can remove it, because it is registered with the activity as lifecycle
     * owner.
     */
    private var memberProductObserver: Observer<MemberProductResponseBean?>? = null

    // 数字格式化
    private val priceFormat = DecimalFormat("#,###")

    init {
        setCanceledOnTouchOutside(true)
        setDraggable(false)
    }

    /**
     * Order matters: the adapter must exist before loadChapters uses it. observeData runs last, so
     * wallet updates that call refreshUnlockButton find a selection already made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViews()
        setupAdapter()
        loadChapters()
        observeData()
    }

    private fun setupViews() {
        // 初始化刷新动画
        refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_refresh)

        // 关闭按钮
        binding.closeDownloadImage.setOnClickListener {
            // The click event is sent before dismiss tears the dialog down.
            trackButtonClick("关闭")
            dismiss()
        }

        // 刷新按钮
        binding.refreshImage.setOnClickListener {
            Logger.i(TAG, "Refresh button clicked, isRefreshing: $isRefreshing")
            // Taps during an ongoing refresh are ignored rather than queued.
            if (!isRefreshing) {
                startRefreshAnimation()
                refreshWalletBalance(showAnimation = true)
            } else {
                Logger.w(TAG, "Already refreshing, ignored")
            }
        }

        // 下载按钮
        binding.downloadButton.setOnClickListener {
            downloadSelected()
        }

        // 埋点：弹窗曝光
        val exposureBehavior = PageBehavior().apply {
            // Control-group books report the raw chapter number. Other books report the resolved
            // number and send the raw one as chapterNumberSplit.
            val book = BookManager.getInstance()
            skuId = book.getBookSkuId()
            chapterNumber = if (book.isControlGroup) book.getChapterNumber() else book.resolveChapterNumber(book.getChapterNumber())
            if (!book.isControlGroup) chapterNumberSplit = book.getChapterNumber()
            pageStyle = "弹窗"
            sceneName = "下载弹窗"
            pageCategory1 = "阅读器"
            pageName = "书币页下载"
        }
        BDBehaviorUtils.pageExposure(exposureBehavior)
    }

    private fun observeData() {
        // Paints the last cached wallet at once, before the flow emits anything.
        updateWalletBalance(MyApp.instance.getAppViewModel().getWalletInfo())

        // 观察钱包数据
        walletJob = activity.lifecycleScope.launch {
            // Only changes to coins or bonus pass, so updates to other wallet fields cause no
            // repaint.
            MyApp.instance.getAppViewModel().walletInfoFlow.distinctUntilChanged { a, b -> a.coins == b.coins && a.bonus == b.bonus }.collect { wallet ->
                updateWalletBalance(wallet)
            }
        }

        // 观察会员产品数据
        val observer = Observer<MemberProductResponseBean?> { memberProduct: MemberProductResponseBean? ->
            if (memberProduct != null) {
                // A non-null product shows the offer block; null hides it in the else branch.
                binding.memberProductLayout.visibility = View.VISIBLE
                binding.unionImage.visibility = View.VISIBLE
                binding.memberTitleText.text = memberProduct.title
                binding.memberSubTitleText.text = memberProduct.subTitle

                // 拼装价格文本：将 "<price>" 占位替换为 显示价格，并在末尾补充文案
                val display = memberProduct.displayPrice ?: ""
                val tpl = memberProduct.priceText ?: ""
                // e.g. template "Only <price>" with displayPrice "4.99" yields "Only 4.99"; a
                // missing template or price becomes an empty string.
                val priceText = tpl.replace("<price>", display)
                val composed = priceText + "  " + context.getString(R.string.ad_loading_time_out_join_now)
                binding.joinNowButton.text = composed
                // The button text just changed, so its side padding is recomputed after the next
                // layout pass.
                postJoinNowPaddingAdjust()

                // 设置点击事件
                binding.joinNowButton.setOnClickListener {
                    // 点击按钮即埋："充值会员"
                    trackButtonClick("充值会员")
                    // 记录会员充值来源：下载管理 -> 会员充值
                    RechargeSourceNode.rechargeSources("下载管理", "会员充值")
                    // The same strategy and product fields are sent for both the click and the
                    // exposure event.
                    val clickBehavior = RechargeBehavior().apply {
                        chargeCategory1 = "下载管理"
                        chargeCategory2 = "会员充值"
                        extName = memberProduct.productStrategy?.abTest
                        extGrpName = memberProduct.productStrategy?.abGroupTest
                        userPolicyName = memberProduct.productStrategy?.layerStrategy
                        userStratificationName = memberProduct.productStrategy?.userStratificationName
                        pageName = memberProduct.pageName
                        pageId = memberProduct.pageId
                        productId = memberProduct.productId
                        productName = memberProduct.productName
                        fromReader = true
                    }
                    BDBehaviorUtils.rechargePageClick(clickBehavior)

                    val url = memberProduct.linkUrl ?: ""
                    val scene = memberProduct.scene
                    val pageId = memberProduct.pageId
                    val productId = memberProduct.productId

                    // Navigation is delegated; openRechargePage may still refuse for a dead
                    // activity, a pay page already on top, or an empty URL.
                    openRechargePage(activity, url, scene, pageId, productId)
                }

                // 曝光埋点（避免重复）
                if (!rechargeExposed) {
                    rechargeExposed = true
                    val rb = RechargeBehavior().apply {
                        chargeCategory1 = "下载管理"
                        chargeCategory2 = "会员充值"
                        extName = memberProduct.productStrategy?.abTest
                        extGrpName = memberProduct.productStrategy?.abGroupTest
                        userPolicyName = memberProduct.productStrategy?.layerStrategy
                        userStratificationName = memberProduct.productStrategy?.userStratificationName
                        pageName = memberProduct.pageName
                        pageId = memberProduct.pageId
                        productId = memberProduct.productId
                        productName = memberProduct.productName
                        fromReader = true
                    }
                    BDBehaviorUtils.rechargePageExposure(rb)
                }

            } else {
                binding.memberProductLayout.visibility = View.GONE
                binding.unionImage.visibility = View.GONE
            }
        }
        memberProductObserver = observer
        // Bound to the activity's lifecycle, so it stays registered until dismiss removes it or
        // the activity is destroyed.
        bookViewModel.memberProductData.observe(activity, observer)

        // 当实验组启用且为VIP书籍时，获取会员产品信息
        if (Initializer.isExpNameTestFlag() && readerStateManager.isVIPBook()) {
            bookViewModel.fetchMemberProduct()
        }

        // 初始化钱包余额
        refreshWalletBalance(showAnimation = false)
    }

    /**
     * Asks the price manager to refresh the unlock state. This method writes no balance to the
     * views; the displayed balance comes from updateWalletBalance.
     */
    private fun refreshWalletBalance(showAnimation: Boolean = true) {
        Logger.i(TAG, "refreshWalletBalance called, showAnimation: $showAnimation, activity: $activity")

        activity.lifecycleScope.launch {
            try {
                Logger.i(TAG, "Start refreshing wallet balance")
                chapterPriceManager.refreshUnlockState()
                // 只有在需要显示动画时才延迟等待
                if (showAnimation) {
                    // Ensures the spinner turns for at least 800 ms, even when the refresh returns
                    // quickly.
                    delay(800) // 最小等待时间，让动画可见
                }
                Logger.i(TAG, "Wallet balance refreshed, stopping animation: $showAnimation")
            } catch (e: Exception) {
                // Errors are only logged. The finally block still stops the animation, so
                // isRefreshing cannot stay stuck and block later taps.
                Logger.e(TAG, "Failed to refresh wallet balance", e)
            } finally {
                // 只有在显示了动画时才停止动画
                if (showAnimation) {
                    stopRefreshAnimation()
                }
            }
        }
    }

    /**
     * 开始刷新动画
     */
    private fun startRefreshAnimation() {
        // Guards against stacking a second animation and against flipping the flag twice.
        if (isRefreshing) {
            Logger.w(TAG, "Animation already running, skip startRefreshAnimation")
            return
        }
        isRefreshing = true
        binding.refreshImage.startAnimation(refreshAnimation)
        Logger.i(TAG, "Refresh animation started")
    }

    /**
     * 停止刷新动画
     */
    private fun stopRefreshAnimation() {
        // Nothing to undo when no animation is running; this also makes repeated calls from
        // dismiss harmless.
        if (!isRefreshing) return

        isRefreshing = false

        // 清理动画
        try {
            refreshAnimation?.cancel()
            binding.refreshImage.clearAnimation()
            binding.refreshImage.animation = null
            // Resets the icon to upright, in case the cleared animation left it rotated.
            binding.refreshImage.rotation = 0f

            Logger.i(TAG, "Refresh animation stopped")
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping refresh animation", e)
        }
    }

    /**
     * A null wallet is ignored and the previous values stay on screen.
     */
    private fun updateWalletBalance(wallet: WalletInfoBean?) {
        if (wallet != null) {
            val totalCoins = wallet.coins
            val totalBonus = wallet.bonus

            // 显示总余额（书币 + 赠送）
            binding.balanceText.text = priceFormat.format(totalCoins + totalBonus)
            // The "bonus included" note appears only for a positive bonus.
            if (wallet.bonus > 0) {
                // 显示包含 Text（Bonus: ${wallet.bonus}）
                binding.balanceIncludeText.visibility = View.VISIBLE
                binding.balanceIncludeText.text = "(" + context.getString(R.string.bonus_included, totalBonus) + ") "
            } else {
                binding.balanceIncludeText.visibility = View.GONE
            }



            // Mirrors the new balance into the cached user and persists it, when a user is logged
            // in.
            val user = UserManager.getInstance().user
            if(user != null) {
                user.balanceCoins = totalCoins
                user.balanceVouchers = totalBonus
                UserManager.getInstance().saveUser(user)
            }

            // 更新解锁按钮的禁用状态
            refreshUnlockButton()
        }
    }

    private fun showChapterPrice(purchase: ChapterPriceState) {
        // realPrice is truncated to Int. A missing price or one of 0 or less counts as "not known
        // yet", and the spinner is shown instead.
        val price = purchase.discountPrice?.realPrice?.toInt() ?: 0
        if (price > 0) {
            // 显示真实价格，隐藏加载动画
            binding.unlimitedChapterPriceCalculating.stopCalculating()
            binding.priceText.visibility = View.VISIBLE
            binding.unlimitedChapterPriceCalculating.visibility = View.GONE
            // 数字千分位格式化（无货币符号）
            binding.priceText.text = priceFormat.format(price)
        } else {
            // 显示加载动画，隐藏价格
            binding.priceText.visibility = View.INVISIBLE
            binding.unlimitedChapterPriceCalculating.visibility = View.VISIBLE
            // Avoids restarting the calculating indicator when it is already running.
            if (!binding.unlimitedChapterPriceCalculating.isCalculating()) {
                binding.unlimitedChapterPriceCalculating.startCalculating()
            }
        }

        // Called in both branches; an unknown price is passed as 0.
        updateUnlockButton(price)
    }

    fun setupAdapter() {
        adapter = NonMemberDownloadAdapter(context)
        // Starts with two columns; updateGridColumns may replace the layout manager once the item
        // count is known.
        binding.recycleView.layoutManager = GridLayoutManager(context, 2)
        binding.recycleView.adapter = adapter

        // 设置点击监听
        adapter.setOnItemSelectedListener { purchase, position ->
            onItemSelected(purchase, position)
        }
    }

    fun loadChapters() {
        try {
            // 获取当前章节作为起始章节
            val currentChapter = readerStateManager.getChapterNumber()
            
            // 直接获取章节列表
            val chapters = chapterPriceManager.getPurchaseChapters(context, currentChapter)
            
            // An empty list leaves the grid empty and nothing selected, so the button keeps its
            // layout state.
            if (chapters.isNotEmpty()) {
                updateGridColumns(chapters.size)
                adapter.setItems(chapters)
                // Auto-selecting the first item also sends a click event for it.
                onItemSelected(chapters[0], 0)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load purchase chapters", e)
        }
    }

    fun onItemSelected(purchase: ChapterPriceState, position: Int) {
        // Digits pulled from the item text are only used in the tracking label.
        val quantity = extractNumber(purchase.priceText)
        val label = when (position) {
            0 -> "可下载章节"
            1, 2 -> "next" + quantity + "章节"
            3 -> "剩余" + quantity + "章节"
            else -> ""
        }
        trackButtonClick(label)
        // Position 0 is the all-chapters option: its price is fixed at 0 and nothing is fetched.
        if (position == 0) {
            // 全部章节，不需要加载价格
            binding.unlimitedChapterPriceCalculating.stopCalculating()
            binding.unlimitedChapterPriceCalculating.visibility = View.GONE
            updateUnlockButton(0)
            selectedPosition = position
            binding.priceText.visibility = View.VISIBLE
            binding.priceText.text = "0"
        } else {
            // 需要加载价格
            if (purchase.discountPrice != null) {
                // 已有价格，直接显示
                selectedPosition = position
                // A cached price from an earlier fetch is shown without a network call.
                showChapterPrice(purchase)
            } else {
                // 没有价格，需要加载
                selectedPosition = position
                binding.priceText.visibility = View.INVISIBLE
                binding.unlimitedChapterPriceCalculating.visibility = View.VISIBLE
                binding.unlimitedChapterPriceCalculating.startCalculating()
                // Download stays disabled while the price loads; the finally block turns it back
                // on.
                binding.downloadButton.isEnabled = false

                activity.lifecycleScope.launch {
                    try {
                        val currentChapter = readerStateManager.getChapterNumber()
                        val result = bookViewModel.fetchChapterPriceAsync(currentChapter, purchase.quantity, purchase.isSelected)
                        
                        // The user may have picked another item while the fetch was suspended;
                        // only a result for the still-selected position touches the UI.
                        if (selectedPosition == position) {
                            if (result.isSuccess) {
                                val price = result.getOrNull()
                                if (selectedPosition == position) {
                                    // The price is cached on the item itself, so selecting it
                                    // again takes the cached branch.
                                    purchase.discountPrice = price
                                    showChapterPrice(purchase)
                                }
                            } else {
                                Logger.e(TAG, "Failed to get chapter price: ${result.getMessage()}")
                                // On failure the spinner stays up, and the price remains unknown
                                // until the item is selected again.
                                if (selectedPosition == position) {
                                    binding.priceText.visibility = View.INVISIBLE
                                    binding.unlimitedChapterPriceCalculating.visibility = View.VISIBLE
                                    if (!binding.unlimitedChapterPriceCalculating.isCalculating()) {
                                        binding.unlimitedChapterPriceCalculating.startCalculating()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.e(TAG, "Error getting chapter price", e)
                        if (selectedPosition == position) {
                            binding.priceText.visibility = View.INVISIBLE
                            binding.unlimitedChapterPriceCalculating.visibility = View.VISIBLE
                            if (!binding.unlimitedChapterPriceCalculating.isCalculating()) {
                                binding.unlimitedChapterPriceCalculating.startCalculating()
                            }
                        }
                    } finally {
                        // Re-enabled only if this item is still selected; otherwise the newer
                        // selection controls the button.
                        if (selectedPosition == position) {
                            binding.downloadButton.isEnabled = true
                        }
                    }
                }
            }
        }
    }

    fun openRechargePage(activity: Activity, linkUrl: String, scene: Int, pageId: String, productId: String) {
        // Nothing happens when the activity is finishing or gone.
        if (!ActivityUtils.isActivityAlive(activity)) {
            Logger.w(TAG, "Activity is not alive, cannot open recharge page")
            return
        }
        // 充值页已在栈顶时不再重复打开
        runCatching {
            // runCatching is inline, so this return leaves openRechargePage itself and no second
            // pay page is opened. A failed check is only logged, and the method continues.
            if (ActivityStack.getInstance().getTopActivity() is H5PayActivity) {
                Logger.i(TAG, "Top activity is H5PayActivity, skip openRechangeVip")
                return
            }
        }.onFailure { e ->
            Logger.w(TAG, "Failed to check top activity", e)
            e.printStackTrace()
        }
        // The click event has already been sent even when the URL turns out to be empty.
        if (TextUtils.isEmpty(linkUrl)) {
            Logger.w(TAG, "Recharge linkUrl is empty")
            return
        }
        Logger.i(TAG, "Open VIP recharge: linkUrl=$linkUrl")
        // The dialog closes first, and a fresh default ChapterPriceState is set as the pending
        // purchase before the pay page starts.
        dismiss()
        offlineDownloadViewModel.setPendingPurchase(ChapterPriceState())
        H5PayActivity.start(
            activity,
            linkUrl,
            hideToolbar = true,
            transparent = true,
            isUnlimitedBook = BookManager.getInstance().isVIPBook(),
            scene = scene,
            pageId = pageId,
            productId = productId
        )
        Logger.i(TAG, "Opened VIP recharge page successfully")
    }

    fun updateUnlockButton(price: Int) {
        // Reads the adapter's own selected position, not this dialog's selectedPosition field.
        val isAllChapterSelected = adapter.selectedPosition == 0
        if (isAllChapterSelected) {
            // 全部章节
            val selectedItem = adapter.getSelectedItem()
            // The all-chapters option is disabled only when its quantity is 0. A missing selected
            // item still leaves the button enabled.
            val disable = selectedItem != null && selectedItem.quantity == 0
            val isEnable = !disable
            val purchaseText = if (!disable) activity.getString(R.string.download_now) else activity.getString(R.string.all_chapters_have_been_downloaded)
            binding.downloadButton.text = purchaseText
            binding.downloadButton.isEnabled = isEnable
        } else {
            // 章节的情况
            val userItem = UserSession.getCoins()
            // e.g. price 150 with 100 coins is insufficient and shows the buy-coins text. An
            // unknown price of 0 always counts as sufficient.
            val isSufficient = price <= userItem
            val purchaseText = if (!isSufficient) activity.getString(R.string.insufficient_coins_purchase_now) else activity.getString(R.string.unlock_and_download)
            
            binding.downloadButton.text = purchaseText
            // Enabled in both cases; only the label tells the user whether coins are short.
            binding.downloadButton.isEnabled = true
        }
    }

    fun downloadSelected() {
        val selectedItem = adapter.getSelectedItem()
        // With no selected item a tap does nothing. The price is only logged; the whole item goes
        // to the download view model.
        if (selectedItem != null) {
            val size = selectedItem.quantity
            val price = selectedItem.discountPrice?.realPrice
            
            Logger.i(TAG, "Download selected: size=$size, price=$price")
            
            // dismiss runs first, which also stops the animations and drops the observers, before
            // the download starts.
            dismiss()
            
            // 直接使用OfflineDownloadViewModel进行下载
            offlineDownloadViewModel.startDownload(selectedItem)
        }
    }

    /**
     * 触发公共按钮点击埋点
     */
    fun trackButtonClick(clickText: String) {
        // Builds the same fields as the exposure event in setupViews, plus the tapped button's
        // name.
        val behavior = PageBehavior().apply {
            val book = BookManager.getInstance()
            skuId = book.getBookSkuId()
            chapterNumber = if (book.isControlGroup) book.getChapterNumber() else book.resolveChapterNumber(book.getChapterNumber())
            if (!book.isControlGroup) chapterNumberSplit = book.getChapterNumber()
            pageStyle = "弹窗"
            sceneName = "下载弹窗"
            pageCategory1 = "阅读器"
            buttonName = clickText
            pageName = "书币页下载"
        }
        BDBehaviorUtils.pageClick(behavior)
    }

    fun extractNumber(priceText: String): String {
        return try {
            // Keeps all digits joined: "Next 20 chapters" gives "20", but "10-20" gives "1020".
            // Text without digits, such as "All", is returned unchanged.
            val digits = priceText.replace(Regex("[^0-9]"), "")
            if (digits.isEmpty()) priceText else digits
        } catch (e: Throwable) {
            priceText
        }
    }

    fun refreshUnlockButton() {
        val selectedItem = adapter.getSelectedItem()
        if (selectedItem != null) {
            // Uses the cached price, or 0 when none has been fetched yet.
            val price = selectedItem.discountPrice?.realPrice?.toInt() ?: 0
            updateUnlockButton(price)
        }
    }

    fun updateGridColumns(chaptersSize: Int) {
        // One option gets a single full-width column; any other count uses two.
        val spanCount = if (chaptersSize == 1) 1 else 2
        binding.recycleView.layoutManager = GridLayoutManager(context, spanCount)
    }

    override fun dismiss() {
        // Releases everything tied to the activity scope or lifecycle before the dialog closes,
        // since those would otherwise outlive it.
        binding.unlimitedChapterPriceCalculating.stopCalculating()
        stopRefreshAnimation()
        walletJob?.cancel()
        walletJob = null
        memberProductObserver?.let { bookViewModel.memberProductData.removeObserver(it) }
        memberProductObserver = null
        super.dismiss()
    }

    fun postJoinNowPaddingAdjust() {
        // Posted so the root has been laid out and its width is non-zero when measured.
        binding.joinNowButton.post {
            try {
                val button = binding.joinNowButton
                val textWidth = button.paint.measureText(button.text.toString())

                // 可用宽度：根布局宽度减去左右各 10dp
                val containerWidth = binding.root.width - (10 * context.resources.displayMetrics.density).toInt() * 2

                val defaultPadding = (20 * context.resources.displayMetrics.density).toInt()
                val reducedPadding = (10 * context.resources.displayMetrics.density).toInt()

                // 按照逻辑：文字宽度 + 左右padding < 容器宽度的95%就用正常padding，否则用减半padding
                val finalPadding = if (textWidth + defaultPadding * 2 < containerWidth * 0.95f) {
                    defaultPadding
                } else {
                    reducedPadding
                }

                // 设置左右padding，保持原有的上下padding
                button.setPadding(finalPadding, button.paddingTop, finalPadding, button.paddingBottom)

                // The final padding is logged converted back to dp.
                Logger.d(TAG, "Adjusted padding: textWidth=$textWidth, availableWidth=$containerWidth, finalPadding=${finalPadding / context.resources.displayMetrics.density}dp")
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to adjust join now padding", e)
            }
        }
    }
}
