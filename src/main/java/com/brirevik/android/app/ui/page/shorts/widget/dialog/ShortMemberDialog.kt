/*
 * Shows a bottom-sheet dialog of membership product cards and reports exposure and clicks for
 * analytics. Products come either from the shared products manager's cache, looked up by book SKU
 * id (skipped when fromAudio is set), or through setProducts. Either path inflates one of three
 * layouts chosen by product count (1, 2, or 3 and more) and binds the cards. onCreate repeats that
 * inflation and binding for products already set, and exposureReported limits the exposure report
 * to one per dialog. A card tap reports the click, notifies OnMemberClickListener and dismisses;
 * the close button reports with the first product and dismisses.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.databinding.DialogShortMember1Binding
import com.brirevik.android.app.databinding.DialogShortMember2Binding
import com.brirevik.android.app.databinding.DialogShortMember3Binding
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager
import com.ruffian.library.widget.RTextView

/**
 * 会员购买对话框
 * 只负责UI展示和用户交互，数据获取和状态管理由 ShortMemberProductsManager 统一处理
 *
 * 支持两种场景：
 * 1. 短篇阅读场景 - 默认从缓存读取商品数据
 * 2. 听书场景 - 支持外部注入商品数据
 *
 */
class ShortMemberDialog constructor(
    context: Context
) : NavigationBarAdaptiveBottomSheetDialog(context) {

    companion object {
        const val TAG = "ShortMemberDialog"
    }

    private var fromAudio = false

    /**
     * Returns a view only in the audio case with navigation-bar adaptation on and mode 1. It is
     * the root of whichever layout was inflated, with the superclass view as the fallback when
     * none was.
     */
    override fun getAdaptiveView(): View? {
        if (!fromAudio || !adaptNavigationBar || navigationBarMode != 1) return null
        return member1Binding?.root
            ?: member2Binding?.root
            ?: member3Binding?.root
            ?: super.getAdaptiveView()
    }

    /** 数据管理器 */
    private val productsManager: ShortMemberProductsManager by lazy {
        ShortMemberProductsManager.getInstance()
    }

    /** 点击回调 */
    private var listener: OnMemberClickListener? = null

    /** 商品数据列表 */
    private var products: List<MemberProductResponseBean>? = null

    /** 是否已上报过曝光事件（避免重复上报） */
    private var exposureReported = false

    /** 绑定的视图 */
    private var member1Binding: DialogShortMember1Binding? = null
    private var member2Binding: DialogShortMember2Binding? = null
    private var member3Binding: DialogShortMember3Binding? = null

    // Whether the sheet keeps clear of the navigation bar, and how (mode 1: a bottom margin).
    // Declared before init, which sets them, so their initializers do not undo it.
    private var adaptNavigationBar = false
    private var navigationBarMode = 0

    /**
     * Only the close button or a card tap closes the sheet. Adaptation with mode 1 is switched on
     * here and nowhere else changes it, so getAdaptiveView in practice depends on fromAudio and an
     * inflated binding.
     */
    init {
        setCanceledOnTouchOutside(false)
        setAdaptNavigationBar(true)
        setNavigationBarMode(1)
    }

    private fun setAdaptNavigationBar(adapt: Boolean) {
        adaptNavigationBar = adapt
    }

    private fun setNavigationBarMode(mode: Int) {
        navigationBarMode = mode
    }

    /**
     * 通过 bookSkuId 从缓存中获取商品数据（听书场景下不加载）
     *
     * 注意：只有 linkUrl 非空的商品会被显示
     */
    private fun loadProducts(bookSkuId: String) {
        val products = if (fromAudio) {
            null
        } else {
            // Null entries and products without a linkUrl are dropped; an empty or missing result
            // leaves the dialog without content.
            productsManager.getCachedProducts(bookSkuId)?.filterNotNull()?.filter { !TextUtils.isEmpty(it.linkUrl) }
        }

        if (!products.isNullOrEmpty()) {
            setProducts(products)
        }
    }

    /**
     * 设置是否为听书场景
     */
    fun setFromAudio(fromAudio: Boolean) {
        // Must be set before products are loaded or bound, since loadProducts, both reports and
        // getAdaptiveView read it.
        this.fromAudio = fromAudio
    }

    /**
     * 根据书籍ID显示会员购买对话框（通过 bookSkuId 从缓存获取数据）
     *
     * @param bookSkuId 书籍ID，用于从缓存中获取对应的商品列表
     */
    fun showForBook(bookSkuId: String, fromAudio: Boolean) {
        // Order matters: fromAudio must be set before loadProducts, which skips the cache in the
        // audio case.
        setFromAudio(fromAudio)
        loadProducts(bookSkuId)
    }

    /**
     * 设置卡片点击回调
     */
    fun setOnMemberClickListener(listener: OnMemberClickListener) {
        this.listener = listener
    }

    /**
     * 使用外部注入的商品数据
     */
    fun setProducts(products: List<MemberProductResponseBean>) {
        this.products = products

        // 根据产品数量初始化对应的 binding
        val cardCount = products.size
        // An empty list is stored but inflates nothing.
        if (cardCount > 0) {
            // When this runs before show, the content is set now and onCreate later inflates and
            // binds again from the same list.
            inflateBinding(cardCount)
            setupCards()
        }
    }

    /**
     * 上报购买按钮/关闭按钮点击事件
     * @param bean 点击的商品数据
     * @param index 点击的卡片索引
     * @param isClose 是否为关闭按钮点击（关闭按钮点击时 buttonName 为"关闭"）
     */
    private fun reportRechargeClick(bean: MemberProductResponseBean, index: Int, isClose: Boolean) {
        // 设置充值来源
        RechargeSourceNode.rechargeSources("阅读器", if (fromAudio) "听书会员" else "短篇会员弹窗")

        // 从 products 构建 productList（格式：商品名称|商品id）
        val productList = products?.mapNotNull { product ->
            val name = product.productName
            val id = product.productId
            // Products missing a name or an id are left out of the click report's list; for
            // example, three products with one nameless give two entries.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                "$name|$id"
            } else {
                null
            }
        } ?: emptyList()

        // Inside apply, this.fromAudio and fromShort are RechargeBehavior properties, while the
        // dialog's own flag is read through this@ShortMemberDialog.
        val rechargeBehavior = RechargeBehavior().apply {
            // 从商品数据获取属性
            chargeCategory1 = "阅读器"
            chargeCategory2 = if (this@ShortMemberDialog.fromAudio) "听书会员" else "短篇会员弹窗"
            chargeCategory3 = ""
            pageName = bean.pageName
            pageId = bean.pageId
            productId = bean.productId
            productName = bean.productName
            vipPageId = bean.vipPageId
            vipPageName = bean.vipPageName
            // 关闭按钮点击时 buttonName 为"关闭"
            buttonName = if (isClose) "关闭" else bean.title
            // 从商品数据的 productStrategy 获取实验和策略信息
            extName = bean.productStrategy?.abTest
            extGrpName = bean.productStrategy?.abGroupTest
            userPolicyName = bean.productStrategy?.layerStrategy
            userStratificationName = bean.productStrategy?.userStratificationName
            productSkuInfo = bean.productSkuInfo
            productBaseId = bean.productBaseId
            productBaseName = bean.productBaseName
            //商品类型
            productType = "会员"
            actionType = if (isClose) "关闭页面" else "商品"
            // 设置充值来源标记
            if (this@ShortMemberDialog.fromAudio) {
                this.fromAudio = true
            } else {
                fromShort = true
            }
            // When no product qualifies, productList keeps RechargeBehavior's default.
            if (productList.isNotEmpty()) {
                this.productList = productList
            }
        }
        BDBehaviorUtils.rechargePageClick(rechargeBehavior)
    }

    /**
     * 上报会员充值界面曝光事件
     */
    private fun reportRechargeExposure(displayProducts: List<MemberProductResponseBean>) {
        // 构建 productList（格式：商品名称|商品id）
        val productList = ArrayList<String>(displayProducts.size)
        // Unlike the click report, every displayed product is listed here without a name or id
        // check, including any beyond the third that get no card.
        displayProducts.forEach { product ->
            productList.add("${product.productName}|${product.productId}")
        }

        // Page, product and strategy fields are taken from the first product alone.
        val firstProduct = displayProducts.firstOrNull()

        // 构建 RechargeBehavior 并上报
        val rechargeBehavior = RechargeBehavior().apply {
            chargeCategory1 = "阅读器"
            chargeCategory2 = if (this@ShortMemberDialog.fromAudio) "听书会员" else "短篇会员弹窗"
            chargeCategory3 = ""
            pageName = firstProduct?.pageName
            pageId = firstProduct?.pageId
            productId = firstProduct?.productId
            productName = firstProduct?.productName
            vipPageId = firstProduct?.vipPageId
            vipPageName = firstProduct?.vipPageName
            // 从商品数据的 productStrategy 获取实验和策略信息
            extName = firstProduct?.productStrategy?.abTest
            extGrpName = firstProduct?.productStrategy?.abGroupTest
            userPolicyName = firstProduct?.productStrategy?.layerStrategy
            userStratificationName = firstProduct?.productStrategy?.userStratificationName
            // 设置充值来源标记
            if (this@ShortMemberDialog.fromAudio) {
                this.fromAudio = true
            } else {
                fromShort = true
            }
            if (productList.isNotEmpty()) {
                this.productList = productList
            }
        }
        BDBehaviorUtils.rechargePageExposure(rechargeBehavior)
    }

    /** 卡片视图数据类 */
    private data class CardViews(
        val cardView: View,
        val titleView: TextView,
        val priceView: TextView,
        val renewalPriceView: TextView,
        val underlinePriceView: TextView,
        val discountView: RTextView?,
        val subTileView: TextView
    )

    /**
     * 根据动态数量创建对应的binding并填充布局
     *
     * 注意：按需创建 binding，只创建需要的 binding 实例，避免创建无用的实例，
     * 确保只有数量对应的布局被添加到对话框中
     */
    private fun inflateBinding(cardCount: Int) {
        /**
         * Counts above three reuse the three-card layout, and zero or less inflates nothing. Each
         * call replaces the dialog content with a new binding; the other two binding fields keep
         * whatever they held.
         */
        when {
            cardCount == 1 -> {
                // 只创建 member1 binding
                member1Binding = DialogShortMember1Binding.inflate(layoutInflater).also {
                    setContentView(it.root)
                }
            }

            cardCount == 2 -> {
                // 只创建 member2 binding
                member2Binding = DialogShortMember2Binding.inflate(layoutInflater).also {
                    setContentView(it.root)
                }
            }

            cardCount >= 3 -> {
                // 只创建 member3 binding
                member3Binding = DialogShortMember3Binding.inflate(layoutInflater).also {
                    setContentView(it.root)
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * 根据屏幕宽度调整卡片高度
     */
    private fun adjustCardHeightLater(cardView: View) {
        // Posted so the height is set after the view is attached and has layout params.
        cardView.post {
            val displayMetrics = context.resources.displayMetrics

            val marginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9f, context.resources.displayMetrics
            )
            val marginPy = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9f, context.resources.displayMetrics
            )
            val radiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, context.resources.displayMetrics
            )
            // 屏幕宽度减去两侧边距和间距
            val imageWidth = displayMetrics.widthPixels - marginPx - marginPy - radiusPx
            val weight = 0.38f
            // The height is 45.6% of the screen width minus 32dp. On a 1080px screen at density 3,
            // (1080 − 27 − 27 − 42) × 0.38 × 1.2 = 448.7, applied as 448px.
            val height = imageWidth * weight * 1.2f

            // 设置卡片高度
            val param = cardView.layoutParams
            // A view without layout params keeps its layout height.
            if (param != null) {
                param.height = height.toInt()
                cardView.layoutParams = param
            }
        }
    }

    /**
     * 获取关闭按钮视图（根据卡片数量）
     */
    private fun getCardViewAt(cardCount: Int): View? {
        // Maps the product count to the close button of the matching layout, using the same 1, 2,
        // 3-or-more split as inflateBinding.
        return when {
            cardCount == 1 -> member1Binding?.imgClose
            cardCount == 2 -> member2Binding?.imgClose
            cardCount >= 3 -> member3Binding?.imgClose
            else -> null
        }
    }

    /**
     * 绑定单张卡片 (对应 member1 布局)
     * 适用数量：1张
     *
     * 注意：此方法只绑定 member1 布局（dialog_short_member1.xml），
     * 确保不会触发其他布局的绑定
     */
    private fun bindSingleCard() {
        val binding = member1Binding ?: return
        val displayProducts = products ?: return
        if (displayProducts.isEmpty()) return

        // In all three layouts only the first card container is resized.
        adjustCardHeightLater(binding.clCardMember1)

        // 只绑定 member1 布局的数据
        bindCardViews(binding, 1, displayProducts[0], 0, true)
    }

    /**
     * 绑定两张卡片 (对应 member2 布局)
     * 适用数量：2张
     */
    private fun bindTwoCards() {
        val binding = member2Binding ?: return
        val displayProducts = products ?: return

        // getOrNull guards each slot, so a product missing at an index leaves that card unbound.
        adjustCardHeightLater(binding.clCardMember1)

        // 绑定第一张卡片
        displayProducts.getOrNull(0)?.let { bindCardViews(binding, 1, it, 0, true) }

        // 绑定第二张卡片
        displayProducts.getOrNull(1)?.let { bindCardViews(binding, 2, it, 1, false) }
    }

    /**
     * 绑定三张卡片 (对应 member3 布局)
     * 适用数量：3张及以上
     */
    private fun bindThreeCards() {
        // Only the first three products get cards; any later ones are not bound.
        val binding = member3Binding ?: return
        val displayProducts = products ?: return

        adjustCardHeightLater(binding.clCardMember1)

        // 绑定第一张、第二张、第三张卡片
        displayProducts.getOrNull(0)
            ?.let { bindCardViews(binding, 1, it, index = 0, showDiscount = true) }
        displayProducts.getOrNull(1)
            ?.let { bindCardViews(binding, 2, it, index = 1, showDiscount = false) }
        displayProducts.getOrNull(2)
            ?.let { bindCardViews(binding, 3, it, index = 2, showDiscount = false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 如果数据在对话框显示前已经被设置（包括缓存数据），在这里初始化
        val displayProducts = products
        // Products set before the first show were already inflated into content, and this binds
        // them again. A dialog shown without products inflates nothing here.
        if (!displayProducts.isNullOrEmpty()) {
            val cardCount = displayProducts.size
            inflateBinding(cardCount)
            setupCards()
        }
    }

    /**
     * 根据卡片数量自动配置卡片显示
     */
    private fun setupCards() {
        // Must run after inflateBinding, since the close button and card views come from the
        // binding it created; without a matching binding the binders return early.
        val currentProducts = products ?: return
        if (currentProducts.isEmpty()) return

        val cardCount = currentProducts.size
        val closeIv = getCardViewAt(cardCount)
        // The handler reads products at tap time, so it reports with the list current then.
        closeIv?.setOnClickListener {
            // 点击关闭按钮时，使用第一个商品进行上报
            products?.firstOrNull()?.let { first ->
                reportRechargeClick(first, 0, true)
            }
            dismiss()
        }

        // 根据卡片数量绑定数据
        when {
            cardCount == 1 -> bindSingleCard()
            cardCount == 2 -> bindTwoCards()
            cardCount >= 3 -> bindThreeCards()
        }

        // 上报充值页面曝光事件
        if (!exposureReported && currentProducts.isNotEmpty()) {
            exposureReported = true
            reportRechargeExposure(currentProducts)
        }
    }

    /**
     * Picks the views for one card slot by binding type and the 1-based cardNumber, then hands
     * them to bindCard. Any other binding or slot number returns without binding. The discount
     * view is passed only when showDiscount is true, which callers set only for the first slot,
     * and every slot shares the layout's single tvHint.
     */
    private fun bindCardViews(
        binding: Any,
        cardNumber: Int,
        bean: MemberProductResponseBean,
        index: Int,
        showDiscount: Boolean
    ) {
        val cardViews = when (binding) {
            is DialogShortMember1Binding -> CardViews(
                binding.clCardMember1,
                binding.tvCardTitle,
                binding.tvPrice,
                binding.tvRenewalPrice,
                binding.tvUnderlinePrice,
                if (showDiscount) binding.tvDiscount else null,
                binding.tvHint
            )

            is DialogShortMember2Binding -> when (cardNumber) {
                1 -> CardViews(
                    binding.clCardMember1,
                    binding.tvCardTitle,
                    binding.tvPrice,
                    binding.tvRenewalPrice,
                    binding.tvUnderlinePrice,
                    if (showDiscount) binding.tvDiscount else null,
                    binding.tvHint
                )

                2 -> CardViews(
                    binding.clCardMember2,
                    binding.tvCardTitle2,
                    binding.tvPrice2,
                    binding.tvRenewalPrice2,
                    binding.tvUnderlinePrice2,
                    null,
                    binding.tvHint
                )

                else -> return
            }

            is DialogShortMember3Binding -> when (cardNumber) {
                1 -> CardViews(
                    binding.clCardMember1,
                    binding.tvCardTitle,
                    binding.tvPrice,
                    binding.tvRenewalPrice,
                    binding.tvUnderlinePrice,
                    if (showDiscount) binding.tvDiscount else null,
                    binding.tvHint
                )

                2 -> CardViews(
                    binding.clCardMember2,
                    binding.tvCardTitle2,
                    binding.tvPrice2,
                    binding.tvRenewalPrice2,
                    binding.tvUnderlinePrice2,
                    null,
                    binding.tvHint
                )

                3 -> CardViews(
                    binding.clCardMember3,
                    binding.tvCardTitle3,
                    binding.tvPrice3,
                    binding.tvRenewalPrice3,
                    binding.tvUnderlinePrice3,
                    null,
                    binding.tvHint
                )

                else -> return
            }

            else -> return
        }

        bindCard(
            cardViews.cardView,
            cardViews.titleView,
            cardViews.priceView,
            cardViews.renewalPriceView,
            cardViews.underlinePriceView,
            cardViews.discountView,
            cardViews.subTileView,
            bean,
            index
        )
    }

    /**
     * 绑定单个卡片的数据
     */
    private fun bindCard(
        cardView: View,
        titleTv: TextView,
        priceTv: TextView,
        renewalPriceTv: TextView,
        underlinePriceTv: TextView,
        discountView: RTextView?,
        subTitleView: TextView,
        bean: MemberProductResponseBean,
        index: Int
    ) {
        // 标题
        val title = bean.productShortName ?: ""
        // index is the 0-based card position. It picks the price style and whether the auto-renew
        // hint is written, and it is passed on to the report and the listener.
        titleTv.text = title.takeIf { !TextUtils.isEmpty(it) } ?: ""

        // 价格
        bindPriceText(priceTv, bean, index)

        // 续约价格
        val renewalPrice = bean.renewalPriceText ?: ""
        renewalPriceTv.text = renewalPrice.takeIf { !TextUtils.isEmpty(it) } ?: ""

        // 原价（删除线价格）
        bindOriginalPrice(underlinePriceTv, bean.originalPriceText)

        // 营销slogan（如果有则显示，没有则整个条目隐藏）
        bindMarketingSlogan(discountView, bean.marketingSlogan)

        // 自动续约提示（仅第一个时显示）
        if (index == 0) {
            // 如果 notificationText 为空，设置为空字符串并隐藏 subTitleView
            val notificationText = bean.notificationText
            // Only the first card writes the shared hint view, so the other cards never overwrite
            // it; INVISIBLE keeps its space when there is no text.
            val hasNotificationText = !notificationText.isNullOrEmpty()
            subTitleView.text = if (hasNotificationText) notificationText else ""
            subTitleView.visibility = if (TextUtils.isEmpty(bean.notificationText)) View.INVISIBLE else View.VISIBLE
        }

        // 点击回调
        cardView.setOnClickListener {
            // 上报购买按钮点击事件
            reportRechargeClick(bean, index, false)
            // 通知外部监听
            listener?.onMemberSelected(bean, index)
            // Reporting happens before the listener is told and before the dialog closes.
            dismiss()
        }
    }

    /**
     * 营销slogan，为空时不显示
     */
    private fun bindMarketingSlogan(discountView: RTextView?, marketingSlogan: String?) {
        // A null view, passed for every card but the first, shows no slogan; otherwise an empty
        // slogan removes the view from layout with GONE.
        discountView?.let { view ->
            if (!TextUtils.isEmpty(marketingSlogan)) {
                view.visibility = View.VISIBLE
                view.text = marketingSlogan
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * 绑定原价（删除线格式）
     */
    private fun bindOriginalPrice(
        underlinePriceTv: TextView,
        originalPriceText: String?
    ) {
        if (!TextUtils.isEmpty(originalPriceText)) {
            // The strike-through flag is OR-ed in, keeping the view's other paint flags.
            underlinePriceTv.paintFlags =
                underlinePriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            underlinePriceTv.text = originalPriceText
            underlinePriceTv.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the card's layout unchanged when there is no
            // original price.
            underlinePriceTv.visibility = View.INVISIBLE
        }
    }

    /**
     * 处理价格文本式的价格显示
     */
    private fun bindPriceText(
        priceTv: TextView,
        bean: MemberProductResponseBean,
        index: Int
    ) {
        // Sizing needs the measured width, so styling is deferred to a PriceTextLayoutListener
        // that runs on the next layout pass and removes itself; until then the view keeps its
        // previous text.
        val displayPrice = bean.displayPrice ?: ""
        val priceText = bean.priceText ?: ""

        // With both empty the label is cleared; when only one is empty, the code below handles it.
        if (displayPrice.isEmpty() && priceText.isEmpty()) {
            priceTv.text = ""
            return
        }

        // 将 priceText 中的 <price> 替换为 displayPrice
        val rawText = priceText.replace("<price>", displayPrice)

        // 找到 displayPrice 在文本中的位置（注意：这里需要找到替换后的位置，所以要在替换后查找）
        val pricePosition = rawText.indexOf(displayPrice)
        // Example: priceText "¥<price>/月" with displayPrice "19.9" gives rawText "¥19.9/月" and
        // position 1. indexOf takes the first occurrence. An empty displayPrice, or one absent
        // from the text (as when priceText is empty), shows the plain text.
        if (pricePosition < 0 || displayPrice.isEmpty()) {
            priceTv.text = rawText
            return
        }

        // 获取 TextView 的可用宽度并延迟进行 AutoSize 计算
        priceTv.viewTreeObserver.addOnGlobalLayoutListener(
            PriceTextLayoutListener(
                priceTv,
                rawText,
                index,
                this,
                pricePosition,
                displayPrice
            )
        )
    }

    /** 会员卡片点击回调 */
    interface OnMemberClickListener {
        /**
         * Called with the tapped product and its 0-based card index, before the dialog dismisses.
         */
        fun onMemberSelected(bean: MemberProductResponseBean, index: Int)
    }

}
