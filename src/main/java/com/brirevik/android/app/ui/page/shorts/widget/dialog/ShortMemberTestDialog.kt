/*
 * Shows a bottom sheet with up to three membership product cards and lets the user pick one.
 * setProducts (directly or through showForBook and fetchProductsForBook) stores the list, inflates
 * either the dark layout (reading theme) or the light one, and calls bindProducts. bindProducts
 * shows or hides the cards, binds each card's texts, price and countdown, reports exposure once,
 * and selects the default card. selectProduct then redraws the selection-dependent state: gradient
 * border, slogan badge or tag, bouncing icon and top margins. Card countdowns either run to a
 * server end time or to a locally persisted end time. All timers and frame callbacks are cancelled
 * on dismiss or detach, and the bindings are released on detach.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.PrefsManager
import app.reader.setting.ReaderSettings
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.databinding.DialogShortMemberTestBinding
import com.brirevik.android.app.databinding.DialogShortMemberTestDarkBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager
import com.brirevik.android.app.ui.page.widget.GradientConstraintLayout
import com.brirevik.android.app.ui.page.widget.UnlimitedNoteDialog
import com.ruffian.library.widget.RTextView

class ShortMemberTestDialog(private val context: Context) :
    NavigationBarAdaptiveBottomSheetDialog(context) {

    /**
     * Null until setProducts runs. bindProducts, selectProduct, updateListTopMargin and
     * bindBenefits all return early or show nothing while it is null.
     */
    private var products: List<MemberProductResponseBean>? = null
    /**
     * The JvmName rename keeps this property's generated getter from clashing on the JVM with the
     * private getProductsManager() function declared below.
     */
    @get:JvmName("getProductsManagerValue")
    private val productsManager by lazy { ShortMemberProductsManager.getInstance() }
    /**
     * bindProducts can run more than once, from setProducts and again from onCreate. This flag
     * makes sure the exposure event is sent only once per dialog instance.
     */
    private var exposureReported = false
    /**
     * Called after a card click, once the card is selected and the click has been reported.
     */
    private var listener: OnProductSelectListener? = null
    /**
     * Holds the clamped index of the card that selectProduct last applied.
     */
    private var selectedIndex = 0
    /**
     * Holds the index of the first product flagged as default-checked, or 0 if none is. It is the
     * initial selection and feeds the isDefualtProduct flag in click reports.
     */
    private var defaultIndex = 0
    /**
     * Switches the report category between the two labels. It also makes fetchProductsForBook
     * return without loading anything, and it is one of the conditions that getAdaptiveView
     * checks.
     */
    private var fromAudio: Boolean = false
    /**
     * Makes sure markDismissed pushes the popup state to the app view model only once.
     */
    private var dismissed: Boolean = false

    // 商品卡片点击回调
    interface OnProductSelectListener {
        fun onProductSelected(product: MemberProductResponseBean, index: Int)
    }

    /**
     * inflateBinding fills one of these two depending on the theme. Every view getter tries
     * lightBinding first and then darkBinding. Both are set to null on detach, after which the
     * getters return null.
     */
    private var lightBinding: DialogShortMemberTestBinding? = null
    private var darkBinding: DialogShortMemberTestDarkBinding? = null

    /**
     * These slots hold the self-reposting bounce runnables. They are indexed 1 to 3, while cards,
     * timers and products use indices 0 to 2.
     */
    private var frameRunnable1: Runnable? = null
    private var frameRunnable2: Runnable? = null
    private var frameRunnable3: Runnable? = null
    /**
     * Each is the view its matching frame runnable was posted to, so stopCardAnimation can remove
     * the callback from that same view.
     */
    private var cardImage1: ImageView? = null
    private var cardImage2: ImageView? = null
    private var cardImage3: ImageView? = null
    /**
     * One running countdown per card, indexed 0 to 2. cancelTimer and cancelAllTimers stop them.
     */
    private var timer1: CountDownTimer? = null
    private var timer2: CountDownTimer? = null
    private var timer3: CountDownTimer? = null

    // 商品数据
    private var product1: MemberProductResponseBean? = null
    /**
     * Each card's product is kept here so TierCountdownTimer.onFinish can find its product id. It
     * is cleared when the card is hidden.
     */
    private var product2: MemberProductResponseBean? = null
    private var product3: MemberProductResponseBean? = null

    // 倒计时剩余秒数
    private var remaining1: Long = 0L
    private var remaining2: Long = 0L
    private var remaining3: Long = 0L
    /**
     * Each holds the fake countdown length, in seconds, last read for that card in bindCountdown.
     */
    private var fakeCountdown1: Long = 0L
    private var fakeCountdown2: Long = 0L
    private var fakeCountdown3: Long = 0L

    init {
        // The sheet cannot be closed by tapping outside it. It closes through the close button or
        // other dismiss calls.
        setCanceledOnTouchOutside(false)
        setAdaptNavigationBar(true)
        setNavigationBarMode(1)
    }

    // 创建 SpannableString 设置“<price>”的文字样式，包括大小和颜色
    private fun bindPriceText(tv: TextView, bean: MemberProductResponseBean, index: Int) {
        // The reading-theme flag picks the base text colour here. The same flag, further down,
        // decides whether the price gets the extra colour span.
        val isLightTheme = ReaderSettings.isInReadingTheme()
        if (isLightTheme) {
            tv.setTextColor(Color.parseColor("#FFD4A2"))
        } else {
            tv.setTextColor(Color.parseColor("#47091A"))
        }

        // Example: template "Only <price>" with display price "9.9" renders as "Only  9.9". The
        // replacement puts a space before the price, and the 9.9 range is then styled.
        val displayPrice = bean.getDisplayPrice().orEmpty()
        val priceTemplate = bean.getPriceText().orEmpty()
        // Both parts are empty, so the view is cleared and no span is built.
        if (displayPrice.isEmpty() && priceTemplate.isEmpty()) {
            tv.text = ""
            return
        }
        val rendered = priceTemplate.replace("<price>", " $displayPrice")
        // If the template has no placeholder and does not contain the price text, indexOf returns
        // -1 and the rendered string is shown unstyled.
        val priceStart = rendered.indexOf(displayPrice)
        // The empty-price check is needed because indexOf("") returns 0, which would otherwise
        // produce a zero-length span at the start.
        if (priceStart < 0 || displayPrice.isEmpty()) {
            tv.text = rendered
            return
        }
        val spannable = SpannableString(rendered)
        val priceEnd = priceStart + displayPrice.length
        if (priceStart >= 0) {
            val density = context.resources.displayMetrics
            // The 18sp price size is converted to pixels with the screen density, because
            // AbsoluteSizeSpan takes pixels here. The span overrides the 10sp base size set below,
            // for the price range only.
            val sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, density).toInt()
            spannable.setSpan(
                AbsoluteSizeSpan(sizeInPx),
                priceStart,
                priceEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Red price color only when isInReadingTheme() is false
            if (!isLightTheme) {
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#D01111")),
                    priceStart,
                    priceEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tv.text = spannable
    }


    // 设置选中卡片 layout
    private fun selectProduct(index: Int) {
        val list = products ?: return
        if (list.isEmpty()) return
        // The index is clamped to the list, so an index of 5 with two products becomes 1.
        val safeIndex = index.coerceIn(0, list.size - 1)
        selectedIndex = safeIndex
        bindBenefits(safeIndex)
        updateListTopMargin(safeIndex)

        // The gradient colour array is read from resources on every selection. The value 0 is
        // passed as the third argument to every card.
        val selectedColors =
            context.resources.getIntArray(R.array.array_short_member_card_l_f)
        val clearColors = 0
        val borderWidth = dpToPx(4f)
        val card1 = getCard1Layout()
        val card2 = getCard2Layout()
        val card3 = getCard3Layout()
        // Exactly one card gets the gradient border and the other two are reset to a null gradient
        // and zero width. With more than three products, a clamped index of 3 or more falls into
        // else and returns before badges, icons and margins are updated.
        when (safeIndex) {
            0 -> {
                card1?.setBorderGradient(selectedColors, borderWidth, clearColors)
                card2?.setBorderGradient(null, 0f, clearColors)
                card3?.setBorderGradient(null, 0f, clearColors)
            }

            1 -> {
                card1?.setBorderGradient(null, 0f, clearColors)
                card2?.setBorderGradient(selectedColors, borderWidth, clearColors)
                card3?.setBorderGradient(null, 0f, clearColors)
            }

            2 -> {
                card1?.setBorderGradient(null, 0f, clearColors)
                card2?.setBorderGradient(null, 0f, clearColors)
                card3?.setBorderGradient(selectedColors, borderWidth, clearColors)
            }

            else -> return
        }
        // Despite its name, this only shows the slogan badge on the selected card and hides the
        // other two badges.
        bindCountdowns(safeIndex, list)
        // Shows the slogan tag on the visible cards that are not selected, so any one card shows
        // its slogan either as a badge or as a tag, never both.
        bindSlogans(safeIndex, list, card1, card2, card3)
        // Only the selected card's icon bounces. The 0-based selection is mapped to the 1-based
        // animation slots inside updateIcons.
        updateIcons(safeIndex)
        applyCardLayout(safeIndex, list.size, card1, card2, card3)
    }

    /**
     * Toggles the badge (top title) views, not the countdown timers. A badge is visible only for
     * the selected card whose product has a non-empty marketing slogan.
     */
    private fun bindCountdowns(selectedIndex: Int, list: List<MemberProductResponseBean>) {
        bindSelectedSlogan(getCard1Badge(), list.getOrNull(0), selectedIndex == 0)
        bindSelectedSlogan(getCard2Badge(), list.getOrNull(1), selectedIndex == 1)
        bindSelectedSlogan(getCard3Badge(), list.getOrNull(2), selectedIndex == 2)
    }

    /**
     * The tag depends on the card view's current visibility, so it must run after
     * setCardVisibility. A hidden card never shows its tag.
     */
    private fun bindSlogans(
        selectedIndex: Int,
        list: List<MemberProductResponseBean>,
        card1: View?,
        card2: View?,
        card3: View?
    ) {
        // 卡片1
        bindMarketingSlogan(getCard1Tag(), card1, list.getOrNull(0), selectedIndex == 0)

        // 卡片2
        bindMarketingSlogan(getCard2Tag(), card2, list.getOrNull(1), selectedIndex == 1)

        // 卡片3
        bindMarketingSlogan(getCard3Tag(), card3, list.getOrNull(2), selectedIndex == 2)
    }



    /**
     * Takes a 0-based card index, but the icon animation slot passed to stopCardAnimation is index
     * + 1. The badge, tag and icon are always hidden here, and selectProduct restores them for the
     * current selection.
     */
    private fun setCardVisibility(index: Int, visible: Boolean) {
        when (index) {
            0 -> {
                getCard1Layout()?.visibility = if (visible) View.VISIBLE else View.GONE
                getCard1Badge()?.visibility = View.GONE
                getCard1Tag()?.visibility = View.GONE
                getCountdownIcon1()?.let {
                    stopCardAnimation(1)
                    it.visibility = View.GONE
                }
                // Hiding a card also stops its timer and clears its product and remaining seconds,
                // so no stale countdown state is left for a card that is not shown.
                if (!visible) {
                    cancelTimer(0)
                    product1 = null
                    remaining1 = 0L
                }
            }

            1 -> {
                getCard2Layout()?.visibility = if (visible) View.VISIBLE else View.GONE
                getCard2Badge()?.visibility = View.GONE
                getCard2Tag()?.visibility = View.GONE
                getCountdownIcon2()?.let {
                    stopCardAnimation(2)
                    it.visibility = View.GONE
                }
                if (!visible) {
                    cancelTimer(1)
                    product2 = null
                    remaining2 = 0L
                }
            }

            2 -> {
                getCard3Layout()?.visibility = if (visible) View.VISIBLE else View.GONE
                getCard3Badge()?.visibility = View.GONE
                getCard3Tag()?.visibility = View.GONE
                getCountdownIcon3()?.let {
                    stopCardAnimation(3)
                    it.visibility = View.GONE
                }
                if (!visible) {
                    cancelTimer(2)
                    product3 = null
                    remaining3 = 0L
                }
            }
        }
    }

    /**
     * Sets the note button's top margin from the card count and the selection. With three cards it
     * is 16dp when card index 2 is selected and 8dp otherwise. With two cards it is 16dp for index
     * 1. A single card always gets 16dp.
     */
    private fun updateListTopMargin(selectedIndex: Int) {
        val list = products ?: return
        // Clamping to 1 to 3 makes any list longer than three behave like three cards.
        val count = list.size.coerceIn(1, 3)
        // 根据卡片数量和选中索引选择上边距
        val marginDp = when (count) {
            3 -> if (selectedIndex == 2) 16f else 8f
            2 -> if (selectedIndex == 1) 16f else 8f
            else -> 16f
        }
        val target = getNoteButton() ?: return
        val params = target.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val marginPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, context.resources.displayMetrics)
                .toInt()
        // The layout params are reassigned only when the margin changes, because assigning them
        // requests a new layout pass.
        if (params.topMargin != marginPx) {
            params.topMargin = marginPx
            target.layoutParams = params
        }
    }

    /**
     * Shows up to three benefit lines for the selected product. Missing lines become INVISIBLE
     * rather than GONE, so the block keeps its height.
     */
    private fun bindBenefits(index: Int) {
        val benefits = products?.getOrNull(index)?.getBenefitTextOrDefault().orEmpty()
        setTextOrHide(getBenefit1View(), benefits.getOrNull(0))
        setTextOrHide(getBenefit2View(), benefits.getOrNull(1))
        setTextOrHide(getBenefit3View(), benefits.getOrNull(2))
    }

    private fun bindProducts() {
        val list = products ?: return
        if (list.isEmpty()) return
        // Card visibility is set before binding, because bindMarketingSlogan later reads each
        // card's visibility.
        updateCardsForCount(list.size)

        val first = list.firstOrNull()
        // The title always comes from the first product, whichever card is selected.
        getTitleView()?.text = first?.getTitle().orEmpty()

        // This view is the close image. Its click is reported against the first product at
        // position 0 with isOver set to true, which logs the close button name and the close-page
        // action. It then marks the popup dismissed and closes the sheet.
        getPurchaseButton()?.setOnClickListener {
            if (first != null) {
                reportRechargeClick(first, 0, true)
            }
            markDismissed()
            dismiss()
        }
        // Only the cards that have a product are bound. The index passed in is also the timer slot
        // and the click position.
        list.getOrNull(0)?.let { bindCard1(it, 0) }
        list.getOrNull(1)?.let { bindCard2(it, 1) }
        list.getOrNull(2)?.let { bindCard3(it, 2) }
        if (!exposureReported && list.isNotEmpty()) {
            exposureReported = true
            reportRechargeExposure(list)
        }
        getNoteButton()?.setOnClickListener {
            showUnlimitedNoteDialog()
        }
        // Example: default flags [false, true, false] give index 1. No flag gives -1, which takeIf
        // turns into null and then 0. The result is capped at lastIndex before it is selected.
        defaultIndex = products?.indexOfFirst { it.isDefaultCheck() }?.takeIf { it >= 0 } ?: 0
        selectProduct(defaultIndex.coerceAtMost(list.lastIndex))
    }

    /**
     * Sends one click event. position is 0-based and is reported as productIndex position + 1.
     * isOver switches the button name and action type between the close labels and the product
     * ones.
     */
    private fun reportRechargeClick(
        product: MemberProductResponseBean,
        position: Int,
        isOver: Boolean
    ) {
        val category1 = "阅读器"
        val category2 = if (fromAudio) "听书会员" else "短篇会员弹窗"
        val category3 = ""
        // The two source categories are passed to RechargeSourceNode before the event is built.
        RechargeSourceNode.rechargeSources(category1, category2)
        // Lists every product as "name|id". Products with an empty name or id are skipped, and the
        // field is set only if at least one entry is left.
        val productList = products?.mapNotNull { bean ->
            val name = bean.getProductName()
            val id = bean.getProductId()
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) "$name|$id" else null
        }.orEmpty()
        val behavior = RechargeBehavior().apply {
            chargeCategory1 = category1
            chargeCategory2 = category2
            chargeCategory3 = category3
            pageName = product.getPageName()
            pageId = product.getPageId()
            productId = product.getProductId()
            productName = product.getProductName()
            vipPageId = product.getVipPageId()
            vipPageName = product.getVipPageName()
            buttonName = if (isOver) "关闭" else product.getTitle()
            val strategy = product.getProductStrategy()
            extName = strategy?.getABTest()
            extGrpName = strategy?.getABGroupTest()
            userPolicyName = strategy?.getLayerStrategy()
            userStratificationName = strategy?.getUserStratificationName()
            productSkuInfo = product.getProductSkuInfo()
            productBaseId = product.getProductBaseId()
            productBaseName = product.getProductBaseName()
            productType = "会员"
            actionType = if (isOver) "关闭页面" else "商品"
            // The this@ qualifier makes it read the dialog's flag rather than any same-named
            // member of the apply receiver.
            if (this@ShortMemberTestDialog.fromAudio) setFromAudio(true) else fromShort = true
            productIndex = position + 1
            // Marks the event as the default product when the clicked position equals
            // defaultIndex.
            isDefualtProduct = position == defaultIndex
            if (productList.isNotEmpty()) {
                this.productList = productList
            }
        }
        BDBehaviorUtils.rechargePageClick(behavior)
    }

    private fun reportRechargeExposure(list: List<MemberProductResponseBean>) {
        // Unlike the click report, every product contributes an entry here, without the empty name
        // or id filter.
        val productList = list.map { bean -> "${bean.getProductName()}|${bean.getProductId()}" }
        val first = list.firstOrNull()
        val category2 = if (fromAudio) "听书会员" else "短篇会员弹窗"
        // The flag is copied to a local first so that inside apply it cannot resolve to a member
        // of RechargeBehavior.
        val audio = fromAudio
        val behavior = RechargeBehavior().apply {
            chargeCategory1 = "阅读器"
            chargeCategory2 = category2
            chargeCategory3 = ""
            pageName = first?.getPageName()
            pageId = first?.getPageId()
            productId = first?.getProductId()
            productName = first?.getProductName()
            vipPageId = first?.getVipPageId()
            vipPageName = first?.getVipPageName()
            extName = first?.getProductStrategy()?.getABTest()
            extGrpName = first?.getProductStrategy()?.getABGroupTest()
            userPolicyName = first?.getProductStrategy()?.getLayerStrategy()
            userStratificationName = first?.getProductStrategy()?.getUserStratificationName()
            if (audio) setFromAudio(true) else fromShort = true
            if (productList.isNotEmpty()) {
                this.productList = productList
            }
        }
        BDBehaviorUtils.rechargePageExposure(behavior)
    }

    /**
     * The view set comes from whichever binding exists, with light preferred. The !! calls require
     * inflateBinding to have run first. bindCard2 and bindCard3 follow the same pattern for their
     * own views.
     */
    private fun bindCard1(product: MemberProductResponseBean, index: Int) {
        product1 = product
        val isLight = lightBinding != null
        val views = if (isLight) {
            CardViews(
                titleView = lightBinding!!.tvCard1Title,
                priceView = lightBinding!!.tvCard1Price,
                underlinePriceView = lightBinding!!.tvCard1UnderlinePrice,
                offPriceView = lightBinding!!.tvCard1OffPrice,
                hintView = lightBinding!!.tvCard1Hint,
                topTitleView = lightBinding!!.tvCard1TopTitle,
                cardView = lightBinding!!.clCardMember1,
                countdownTimeView = lightBinding!!.tvCard1CountdownTime,
                countdownTitleView = lightBinding!!.imgCard1CountdownTitle,
            )
        } else {
            CardViews(
                titleView = darkBinding!!.tvCard1Title,
                priceView = darkBinding!!.tvCard1Price,
                underlinePriceView = darkBinding!!.tvCard1UnderlinePrice,
                offPriceView = darkBinding!!.tvCard1OffPrice,
                hintView = darkBinding!!.tvCard1Hint,
                topTitleView = darkBinding!!.tvCard1TopTitle,
                cardView = darkBinding!!.clCardMember1,
                countdownTimeView = darkBinding!!.tvCard1CountdownTime,
                countdownTitleView = darkBinding!!.imgCard1CountdownTitle,
            )
        }
        bindCard(views, product, index)
    }

    private fun bindCard2(product: MemberProductResponseBean, index: Int) {
        product2 = product
        val isLight = lightBinding != null
        val views = if (isLight) {
            CardViews(
                titleView = lightBinding!!.tvCard2Title,
                priceView = lightBinding!!.tvCard2Price,
                underlinePriceView = lightBinding!!.tvCard2UnderlinePrice,
                offPriceView = lightBinding!!.tvCard2OffPrice,
                hintView = lightBinding!!.tvCard2Hint,
                topTitleView = lightBinding!!.tvCard2TopTitle,
                cardView = lightBinding!!.clCardMember2,
                countdownTimeView = lightBinding!!.tvCard2CountdownTime,
                countdownTitleView = lightBinding!!.imgCard2CountdownTitle,
            )
        } else {
            CardViews(
                titleView = darkBinding!!.tvCard2Title,
                priceView = darkBinding!!.tvCard2Price,
                underlinePriceView = darkBinding!!.tvCard2UnderlinePrice,
                offPriceView = darkBinding!!.tvCard2OffPrice,
                hintView = darkBinding!!.tvCard2Hint,
                topTitleView = darkBinding!!.tvCard2TopTitle,
                cardView = darkBinding!!.clCardMember2,
                countdownTimeView = darkBinding!!.tvCard2CountdownTime,
                countdownTitleView = darkBinding!!.imgCard2CountdownTitle,
            )
        }
        bindCard(views, product, index)
    }

    private fun bindCard3(product: MemberProductResponseBean, index: Int) {
        product3 = product
        val isLight = lightBinding != null
        val views = if (isLight) {
            CardViews(
                titleView = lightBinding!!.tvCard3Title,
                priceView = lightBinding!!.tvCard3Price,
                underlinePriceView = lightBinding!!.tvCard3UnderlinePrice,
                offPriceView = lightBinding!!.tvCard3OffPrice,
                hintView = lightBinding!!.tvCard3Hint,
                topTitleView = lightBinding!!.tvCard3TopTitle,
                cardView = lightBinding!!.clCardMember3,
                countdownTimeView = lightBinding!!.tvCard3CountdownTime,
                countdownTitleView = lightBinding!!.imgCard3CountdownTitle,
            )
        } else {
            CardViews(
                titleView = darkBinding!!.tvCard3Title,
                priceView = darkBinding!!.tvCard3Price,
                underlinePriceView = darkBinding!!.tvCard3UnderlinePrice,
                offPriceView = darkBinding!!.tvCard3OffPrice,
                hintView = darkBinding!!.tvCard3Hint,
                topTitleView = darkBinding!!.tvCard3TopTitle,
                cardView = darkBinding!!.clCardMember3,
                countdownTimeView = darkBinding!!.tvCard3CountdownTime,
                countdownTitleView = darkBinding!!.imgCard3CountdownTitle,
            )
        }
        bindCard(views, product, index)
    }

    /**
     * Fills one card from its product. The discount and notification views are GONE when empty,
     * while the strikethrough price only becomes INVISIBLE. The click listener captures the index
     * and product bound now.
     */
    private fun bindCard(holder: CardViews, product: MemberProductResponseBean, index: Int) {
        holder.titleView.text = product.getProductShortName().orEmpty()
        bindPriceText(holder.priceView, product, index)
        applyStrikethroughText(holder.underlinePriceView, product.getOriginalPriceText())
        val discountText = product.getDiscountRate()
        if (!TextUtils.isEmpty(discountText)) {
            holder.offPriceView.text = discountText
            holder.offPriceView.visibility = View.VISIBLE
        } else {
            holder.offPriceView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(product.getNotificationText())) {
            holder.hintView.text = product.getNotificationText().orEmpty()
            holder.hintView.visibility = View.VISIBLE
        } else {
            holder.hintView.visibility = View.GONE
        }
        // Starts or replaces this card's countdown. The index is the 0-based timer slot.
        bindCountdown(product, holder.countdownTimeView, holder.countdownTitleView, index)
        holder.cardView.setOnClickListener {
            // The selection visuals update before the click is reported and before the external
            // listener is called.
            selectProduct(index)
            reportRechargeClick(product, index, false)
            listener?.onProductSelected(product, index)
        }
    }

    // 划线价：有内容时显示并加删除线，否则占位隐藏
    private fun applyStrikethroughText(tv: TextView, text: String?) {
        if (!TextUtils.isEmpty(text)) {
            // The strikethrough flag is OR-ed into the existing paint flags so other flags are
            // kept. Nothing here clears it again.
            tv.paintFlags = tv.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            tv.text = text
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing for a null view. Empty text makes the view INVISIBLE, so its layout space is
     * kept.
     */
    fun setTextOrHide(tv: TextView?, text: String?) {
        if (tv == null) return
        if (text.isNullOrEmpty()) {
            tv.visibility = View.INVISIBLE
        } else {
            tv.text = text
            tv.visibility = View.VISIBLE
        }
    }


    //================活动标识展示=================

    // 活动标识创建
    fun bindSelectedSlogan(slogan: RTextView?, product: MemberProductResponseBean?, isSelected: Boolean) {
        // A null product counts as an empty slogan, so its badge is hidden.
        if (slogan == null) return
        if (isSelected && !TextUtils.isEmpty(product?.getMarketingSlogan())) {
            slogan.text = product?.getMarketingSlogan().orEmpty()
            slogan.visibility = View.VISIBLE
        } else {
            slogan.visibility = View.GONE
        }
    }

    // 活动标识创建
    fun bindMarketingSlogan(tagView: RTextView?, cardView: View?, product: MemberProductResponseBean?, isSelected: Boolean) {
        if (tagView == null) return
        // The tag shows only when the card is visible, the card is not selected, and the slogan is
        // non-empty.
        val show = cardView?.visibility == View.VISIBLE
                && !isSelected && !TextUtils.isEmpty(product?.getMarketingSlogan())

        tagView.apply {
            if (show) {
                text = product?.getMarketingSlogan().orEmpty()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    //================分类获取 辅助方法=================
    private fun getProductsManager(): ShortMemberProductsManager = productsManager

    /**
     * Every getter in this block tries the light binding first and falls back to the dark one.
     * After detach, when both are null, each returns null and callers skip the view.
     */
    private fun getBenefit1View(): TextView? = lightBinding?.tvLine1 ?: darkBinding?.tvLine1

    private fun getBenefit2View(): TextView? = lightBinding?.tvLine2 ?: darkBinding?.tvLine2

    private fun getBenefit3View(): TextView? = lightBinding?.tvLine3 ?: darkBinding?.tvLine3

    private fun getTitleView(): TextView? = lightBinding?.tvTitle ?: darkBinding?.tvTitle

    private fun getNoteButton(): View? = lightBinding?.tvTerms ?: darkBinding?.tvTerms

    /**
     * The close image is used as the button for the close-and-report click set in bindProducts.
     */
    private fun getPurchaseButton(): View? = lightBinding?.imgClose ?: darkBinding?.imgClose


    private fun getCard1Layout(): com.brirevik.android.app.ui.page.widget.GradientConstraintLayout? =
        lightBinding?.clCardMember1 ?: darkBinding?.clCardMember1


    private fun getCard2Layout(): com.brirevik.android.app.ui.page.widget.GradientConstraintLayout? =
        lightBinding?.clCardMember2 ?: darkBinding?.clCardMember2


    private fun getCard3Layout(): com.brirevik.android.app.ui.page.widget.GradientConstraintLayout? =
        lightBinding?.clCardMember3 ?: darkBinding?.clCardMember3


    /**
     * The tag views (DefaultTopTitle) show slogans on unselected cards. The badge views below show
     * the slogan on the selected card.
     */
    private fun getCard1Tag(): RTextView? = lightBinding?.tvCard1DefaultTopTitle ?: darkBinding?.tvCard1DefaultTopTitle

    private fun getCard2Tag(): RTextView? = lightBinding?.tvCard2DefaultTopTitle ?: darkBinding?.tvCard2DefaultTopTitle

    private fun getCard3Tag(): RTextView? = lightBinding?.tvCard3DefaultTopTitle ?: darkBinding?.tvCard3DefaultTopTitle

    private fun getCard1Badge(): RTextView? = lightBinding?.tvCard1TopTitle ?: darkBinding?.tvCard1TopTitle

    private fun getCard2Badge(): RTextView? = lightBinding?.tvCard2TopTitle ?: darkBinding?.tvCard2TopTitle

    private fun getCard3Badge(): RTextView? = lightBinding?.tvCard3TopTitle ?: darkBinding?.tvCard3TopTitle

    /**
     * These are the icon views that the bounce animation moves, scales and fades.
     */
    private fun getCountdownIcon1(): ImageView? =
        lightBinding?.imgCard1Point ?: darkBinding?.imgCard1Point

    private fun getCountdownIcon2(): ImageView? =
        lightBinding?.imgCard2Point ?: darkBinding?.imgCard2Point

    private fun getCountdownIcon3(): ImageView? =
        lightBinding?.imgCard3Point ?: darkBinding?.imgCard3Point


    /**
     * Groups one card's views so bindCard can fill any of the three cards the same way, whichever
     * binding supplied them.
     */
    data class CardViews(
        val titleView: TextView,
        val priceView: TextView,
        val underlinePriceView: TextView,
        val offPriceView: TextView,
        val hintView: TextView,
        val topTitleView: TextView,
        val cardView: View,
        val countdownTimeView: TextView,
        val countdownTitleView: ImageView
    )

    /**
     * Stores the timer in the slot for its 0-based index, so cancelTimer and setCardVisibility can
     * stop it later. CountDownTimer.start() returns the timer itself.
     */
    private fun startCountdown(timeMillis: Long, timeView: TextView, index: Int) {
        timeView.visibility = View.VISIBLE
        val timer = TierCountdownTimer(timeMillis, index, this, timeView).start()
        when (index) {
            0 -> timer1 = timer
            1 -> timer2 = timer
            2 -> timer3 = timer
        }
    }

    /**
     * Ticks once per second and writes the remaining seconds back into the dialog's remaining
     * fields for its tier. When it finishes, it deletes the stored fake-countdown end time.
     */
    private class TierCountdownTimer(
        millisInFuture: Long,
        private val tierIndex: Int,
        private val dialog: ShortMemberTestDialog,
        private val timerView: TextView
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            // Seconds are rounded up, so 1500ms shows as 2 seconds and 1000ms as 1. Example:
            // 3,661,000ms becomes 3661 seconds and is shown as 01:01:01.
            val seconds = (millisUntilFinished + 999L) / 1000L
            when (tierIndex) {
                0 -> dialog.remaining1 = seconds
                1 -> dialog.remaining2 = seconds
                2 -> dialog.remaining3 = seconds
            }
            val h = seconds / 3600L
            val m = (seconds % 3600L) / 60L
            val s = seconds % 60L
            // %02d sets a minimum width only, so 100 hours or more print with three or more hour
            // digits.
            timerView.text = String.format("%02d:%02d:%02d", h, m, s)
        }

        override fun onFinish() {
            timerView.text = "00:00:00"
            when (tierIndex) {
                0 -> dialog.remaining1 = 0L
                1 -> dialog.remaining2 = 0L
                2 -> dialog.remaining3 = 0L
            }
            // The product is looked up when the timer finishes. If the card's product was cleared,
            // no key is built and nothing is removed.
            val productId = when (tierIndex) {
                0 -> dialog.product1?.getProductId()
                1 -> dialog.product2?.getProductId()
                2 -> dialog.product3?.getProductId()
                else -> null
            }
            if (productId != null) {
                // Removing the stored end time means the next bind finds no value and starts a
                // full-length fake countdown again.
                val key = dialog.buildFakeCountdownKey(productId)
                PrefsManager.remove3(key)
            }
        }
    }

    private fun startPlainCountdown(timeMillis: Long, timeView: TextView, index: Int) {
        timeView.visibility = View.VISIBLE
        val timer = PlainCountdownTimer(timeMillis, timeView).start()
        when (index) {
            0 -> timer1 = timer
            1 -> timer2 = timer
            2 -> timer3 = timer
        }
    }

    /**
     * Used for the server end time. It does not touch the dialog's remaining fields, and it
     * truncates rather than rounds, so 1500ms shows as 00:00:01.
     */
    private class PlainCountdownTimer(
        millisInFuture: Long,
        private val timerView: TextView
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            val totalSeconds = millisUntilFinished / 1000L
            val h = totalSeconds / 3600L
            val m = (totalSeconds % 3600L) / 60L
            val s = totalSeconds % 60L
            timerView.text = String.format("%02d:%02d:%02d", h, m, s)
        }

        override fun onFinish() {
            timerView.text = "00:00:00"
        }
    }

    /**
     * The key is scoped by user id and product id. A null product id becomes an empty suffix, so
     * such products share one key per user.
     */
    private fun buildFakeCountdownKey(productId: String?): String {
        return "short_member_fake_countdown_${UserSession.userId()}_${productId.orEmpty()}"
    }

    /**
     * Picks a countdown in a fixed order. A future server end time is used first. Next comes the
     * fake countdown, with its end time persisted across openings. With neither, the time and icon
     * are hidden. selectProduct runs after binding, and its updateIcons call sets the selected
     * card's icon visibility itself.
     */
    private fun bindCountdown(
        product: MemberProductResponseBean,
        timeView: TextView,
        iconView: ImageView,
        index: Int
    ) {
        // The old timer is stopped first so a rebind never leaves two timers writing to the same
        // view.
        cancelTimer(index)
        if (product.getCountdownEndTime() > 0L) {
            // An end time that has already passed falls through to the fake countdown branch.
            val remaining = product.getCountdownEndTime() - AppUtils2.currentTimeMillis()
            if (remaining > 0L) {
                startPlainCountdown(remaining, timeView, index)
                return
            }
        }
        val fakeCountdown = product.getFakeCountdown()
        if (fakeCountdown > 0L) {
            when (index) {
                0 -> fakeCountdown1 = fakeCountdown
                1 -> fakeCountdown2 = fakeCountdown
                2 -> fakeCountdown3 = fakeCountdown
            }
            val now = AppUtils2.currentTimeMillis()
            val key = buildFakeCountdownKey(product.getProductId())
            val storedEnd = PrefsManager.getLongWithDefault(key, 0L)
            // Example: a fake countdown of 3600 seconds with nothing stored and now = T gives an
            // end of T + 3,600,000 and stores it. Reopened 10 minutes later, the stored end is
            // still ahead, so 3,000,000ms (3000 seconds) remain.
            val endMillis = if (storedEnd > now) storedEnd else now + fakeCountdown * 1000L
            // Prefs are written only when a new end time was computed.
            if (endMillis != storedEnd) {
                PrefsManager.putValue(key, endMillis)
            }
            val remaining = endMillis - now
            // Rounds up in the same way as TierCountdownTimer.onTick, so the first value matches
            // the first tick.
            val seconds = (remaining + 999L) / 1000L
            when (index) {
                0 -> remaining1 = seconds
                1 -> remaining2 = seconds
                2 -> remaining3 = seconds
            }
            startCountdown(remaining, timeView, index)
        } else {
            timeView.visibility = View.GONE
            iconView.visibility = View.GONE
        }
    }

    /**
     * Uses a 0-based slot. The timer is cancelled and the slot set to null, so a later cancel is a
     * no-op.
     */
    private fun cancelTimer(index: Int) {
        when (index) {
            0 -> {
                timer1?.cancel()
                timer1 = null
            }

            1 -> {
                timer2?.cancel()
                timer2 = null
            }

            2 -> {
                timer3?.cancel()
                timer3 = null
            }
        }
    }

    /**
     * Called from both dismiss and onDetachedFromWindow. Running it twice is harmless, because the
     * slots are null after the first call.
     */
    private fun cancelAllTimers() {
        timer1?.cancel()
        timer2?.cancel()
        timer3?.cancel()
        timer1 = null
        timer2 = null
        timer3 = null
    }

    /**
     * Example: count 2 shows cards 0 and 1, hides card 2, and anchors the note button under card
     * 2. A count above 3 is clamped to 3.
     */
    private fun updateCardsForCount(count: Int) {
        setCardVisibility(0, count >= 1)
        setCardVisibility(1, count >= 2)
        setCardVisibility(2, count >= 3)
        alignCardToSlot(count.coerceIn(1, 3))
    }

    /**
     * Sets per-card top margins in dp for the selection. Example: index 1 with three cards gives
     * 19, 8 and 8. Index 1 with one card changes nothing. Index 0 always sets card 3 to 0, whether
     * or not it is visible.
     */
    private fun applyCardLayout(index: Int, count: Int, card1: View?, card2: View?, card3: View?) {
        when (index) {
            0 -> {
                setMarginTop(card1, 27)
                setMarginTop(card2, 8)
                setMarginTop(card3, 0)
            }

            1 -> {
                if (count == 2) {
                    setMarginTop(card1, 19)
                    setMarginTop(card2, 8)
                } else if (count == 3) {
                    setMarginTop(card1, 19)
                    setMarginTop(card2, 8)
                    setMarginTop(card3, 8)
                }
            }

            2 -> {
                setMarginTop(card1, 19)
                setMarginTop(card2, 0)
                setMarginTop(card3, 8)
            }
        }
    }

    private fun setMarginTop(view: View?, dp: Int) {
        view ?: return
        // This hard cast requires the card's parent to be a ConstraintLayout and throws otherwise,
        // unlike the safe casts used for the note button.
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
        view.layoutParams = params
    }

    /**
     * Constrains the note button's top to the bottom of the last visible card with an 8dp margin.
     * updateListTopMargin may override that margin right afterwards, when selectProduct runs.
     */
    private fun alignCardToSlot(slot: Int) {
        val targetId = when (slot) {
            1 -> R.id.cl_card_member1
            2 -> R.id.cl_card_member2
            else -> R.id.cl_card_member3
        }
        val target = getNoteButton() ?: return
        val params = target.layoutParams as? ConstraintLayout.LayoutParams ?: return
        var changed = false
        if (params.topToBottom != targetId) {
            params.topToBottom = targetId
            changed = true
        }
        val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        ).toInt()
        if (params.topMargin != marginPx) {
            params.topMargin = marginPx
            changed = true
        }
        if (changed) {
            target.layoutParams = params
        }
    }

    /**
     * Returns a fractional pixel value, used for the border width and the bounce distance.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    /**
     * index is the 1-based animation slot. Disabling stops the animation and resets the transforms
     * before hiding the view.
     */
    private fun setAnimationEnabled(imageView: ImageView?, index: Int, enabled: Boolean) {
        imageView ?: return
        if (enabled) {
            imageView.visibility = View.VISIBLE
            startCardAnimation(imageView, index)
        } else {
            stopCardAnimation(index)
            imageView.visibility = View.GONE
        }
    }

    /**
     * Maps the 0-based selection to the 1-based animation slots. Exactly one icon animates and the
     * other two are stopped and hidden.
     */
    private fun updateIcons(selectedIndex: Int) {
        setAnimationEnabled(getCountdownIcon1(), 1, selectedIndex == 0)
        setAnimationEnabled(getCountdownIcon2(), 2, selectedIndex == 1)
        setAnimationEnabled(getCountdownIcon3(), 3, selectedIndex == 2)
    }

    /**
     * The previous runnable for the slot is stopped first. The start is posted so it runs on the
     * view's message queue rather than during the current call.
     */
    private fun startCardAnimation(imageView: ImageView, index: Int) {
        stopCardAnimation(index)
        imageView.post {
            startFrameAnimation(imageView, index)
        }
    }

    /**
     * The runnable reposts itself on every animation frame. It stops on its own once the view is
     * detached or not VISIBLE, because it returns without reposting. lateinit lets the lambda
     * refer to itself.
     */
    private fun startFrameAnimation(imageView: ImageView, index: Int) {
        val distance = dpToPx(5f)
        val startTime = SystemClock.elapsedRealtime()
        lateinit var frameRunnable: Runnable
        frameRunnable = Runnable {
            if (!imageView.isAttachedToWindow || imageView.visibility != View.VISIBLE) return@Runnable
            val period = 1000L
            // The phase is the position within a 1000ms loop, so 1250ms after start gives 0.25.
            val phase =
                ((SystemClock.elapsedRealtime() - startTime) % period).toFloat() / period
            applyBounceTransform(imageView, phase, distance)
            imageView.postOnAnimation(frameRunnable)
        }
        // The runnable and view are saved per slot so stopCardAnimation can remove the pending
        // callback from the same view.
        when (index) {
            1 -> {
                frameRunnable1 = frameRunnable
                cardImage1 = imageView
            }

            2 -> {
                frameRunnable2 = frameRunnable
                cardImage2 = imageView
            }

            3 -> {
                frameRunnable3 = frameRunnable
                cardImage3 = imageView
            }
        }
        imageView.postOnAnimation(frameRunnable)
    }

    /**
     * Interpolates linearly between keyframes at each quarter of the loop. X and Y move together,
     * so the icon moves diagonally. The (translation, scale, alpha) values are: phase 0 gives (0,
     * 1, 1), 0.25 gives (-d, 1.05, 0.9), 0.5 gives (+d, 1.1, 1), 0.75 gives (-d, 1.05, 0.9), and 1
     * returns to (0, 1, 1), so the loop has no jump.
     */
    private fun applyBounceTransform(imageView: ImageView, phase: Float, distance: Float) {
        if (phase < 0.25f) {
            val t = (phase / 0.25f)
            val t2 = -distance * t
            imageView.translationX = t2
            imageView.translationY = t2
            val scale = 1f + 0.05f * t
            imageView.scaleX = scale
            imageView.scaleY = scale
            imageView.alpha = 1f - 0.1f * t
            return
        }
        if (phase < 0.5f) {
            val t = ((phase - 0.25f) / 0.25f)
            val t2 = -distance + 2f * distance * t
            imageView.translationX = t2
            imageView.translationY = t2
            val scale = 1.05f + 0.05f * t
            imageView.scaleX = scale
            imageView.scaleY = scale
            imageView.alpha = 0.9f + 0.1f * t
            return
        }
        if (phase < 0.75f) {
            val t = ((phase - 0.5f) / 0.25f)
            val t2 = distance - 2f * distance * t
            imageView.translationX = t2
            imageView.translationY = t2
            val scale = 1.1f - 0.05f * t
            imageView.scaleX = scale
            imageView.scaleY = scale
            imageView.alpha = 1f - 0.1f * t
            return
        }
        val t = ((phase - 0.75f) / 0.25f)
        val t2 = -distance + distance * t
        imageView.translationX = t2
        imageView.translationY = t2
        val scale = 1.05f - 0.05f * t
        imageView.scaleX = scale
        imageView.scaleY = scale
        imageView.alpha = 0.9f + 0.1f * t
    }

    /**
     * Takes a 1-based slot. It removes the pending frame callback from the view it was posted to,
     * resets that view's transforms, and clears both slot fields.
     */
    private fun stopCardAnimation(index: Int) {
        val runnable = when (index) {
            1 -> frameRunnable1
            2 -> frameRunnable2
            3 -> frameRunnable3
            else -> null
        }
        val attachedView = when (index) {
            1 -> cardImage1
            2 -> cardImage2
            3 -> cardImage3
            else -> null
        }
        if (runnable != null) {
            attachedView?.removeCallbacks(runnable)
        }
        // Falls back to the current icon view when no animation was stored, so the transforms are
        // reset either way.
        val targetView = attachedView ?: when (index) {
            1 -> getCountdownIcon1()
            2 -> getCountdownIcon2()
            3 -> getCountdownIcon3()
            else -> null
        }
        targetView?.apply {
            translationX = 0f
            translationY = 0f
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
        }
        when (index) {
            1 -> {
                frameRunnable1 = null
                cardImage1 = null
            }

            2 -> {
                frameRunnable2 = null
                cardImage2 = null
            }

            3 -> {
                frameRunnable3 = null
                cardImage3 = null
            }
        }
    }

    /**
     * The reading theme selects the dark layout. Each call inflates a fresh binding and replaces
     * the content view, and it must run before any bindCard call.
     */
    fun inflateBinding() {
        if (ReaderSettings.isInReadingTheme()) {
            darkBinding = DialogShortMemberTestDarkBinding.inflate(layoutInflater)
            setContentView(darkBinding!!.root)
        } else {
            lightBinding = DialogShortMemberTestBinding.inflate(layoutInflater)
            setContentView(lightBinding!!.root)
        }
    }

    // Whether the sheet keeps clear of the navigation bar, and how (mode 1: a bottom margin).
    private var adaptNavigationBar = false
    private var navigationBarMode = 0

    private fun setAdaptNavigationBar(adapt: Boolean) {
        adaptNavigationBar = adapt
    }

    private fun setNavigationBarMode(mode: Int) {
        navigationBarMode = mode
    }

    override fun getAdaptiveView(): View? {
        // Provides the root view only for an audio-sourced sheet with the adaptation flag on and
        // mode 1. Any other combination returns null.
        if (!fromAudio || !adaptNavigationBar || navigationBarMode != 1) return null
        return lightBinding?.root ?: darkBinding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = products
        // A list set before the dialog is created was already bound in setProducts, and is
        // inflated and bound again here. exposureReported keeps the exposure event from repeating.
        if (!list.isNullOrEmpty()) {
            inflateBinding()
            bindProducts()
        }
    }

    override fun dismiss() {
        // The timers are stopped before the base dismiss, so none tick against a closing sheet.
        cancelAllTimers()
        super.dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Animations and timers stop before the bindings are released. After this, every view
        // getter returns null.
        stopCardAnimation(1)
        stopCardAnimation(2)
        stopCardAnimation(3)
        cancelAllTimers()
        lightBinding = null
        darkBinding = null
    }

    // 设置商品列表并绑定
    fun setProducts(newProducts: List<MemberProductResponseBean>) {
        products = newProducts
        // An empty list is stored but nothing is inflated or bound, and onCreate then skips
        // binding as well.
        if (newProducts.isNotEmpty()) {
            inflateBinding()
            bindProducts()
        }
    }

    /**
     * 加载商品数据
     */
    fun fetchProductsForBook(bookSkuId: String) {
        // Returns at once for an audio source, so the flag must be set before calling this.
        if (fromAudio) return
        val source = bookSkuId

        val cached = getProductsManager().getCachedProducts(source)
        // Uses only cached products. Null entries and products with an empty link URL are dropped.
        // If none are left, the dialog's current products are not changed.
        val displayList = cached?.filterNotNull()?.filter { !TextUtils.isEmpty(it.getLinkUrl()) }.orEmpty()
        if (displayList.isNotEmpty()) setProducts(displayList)
    }

    fun showForBook(bookSkuId: String, fromAudio: Boolean) {
        // Sets the flag first because fetchProductsForBook checks it. This method does not call
        // show() itself.
        setFromAudio(fromAudio)
        fetchProductsForBook(bookSkuId)
    }

    fun setOnProductSelectListener(listener: OnProductSelectListener) {
        this.listener = listener
    }

    /**
     * 设置来源标识
     */
    fun setFromAudio(isAudio: Boolean) {
        // Should be set before products are bound and reported, because the report categories read
        // it at send time.
        this.fromAudio = isAudio
    }


    /**
     * 显示无限笔记权益弹窗
     */
    private fun showUnlimitedNoteDialog() {
        // Opens only when the context is an Activity. Any exception from showing it is printed and
        // does not propagate.
        val activity = context as? Activity
        if (activity != null) {
            try {
                UnlimitedNoteDialog().showInActivity(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 标记弹窗已被关闭
     */
    private fun markDismissed() {
        // Only the close-button click calls this, so other ways of dismissing the sheet do not
        // update the popup state.
        if (dismissed) return
        dismissed = true
        val myAppViewModel = MyApp.getInstance().getMyAppViewModel()
        myAppViewModel.updatePopupState(false, false, true)
    }
}
