/*
 * Wraps the Play Billing client to run one purchase from product lookup through server
 * confirmation, and to decorate the app's product beans with store prices. connect builds the
 * client, and after a successful setup it queries owned purchases. startPurchase stores the order
 * and offer selection, looks up product details and launches the billing flow. Purchase updates go
 * through handlePurchase into confirmPurchase, which consumes or acknowledges the purchase,
 * confirms it with the wallet service and then polls order status until success or the timer ends.
 * orderId, the offer fields, purchases and payStatus are shared mutable state, and every step
 * reports progress through logPayStep.
 */
package app.pay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.RxTimer
import com.brirevik.android.app.common.util.ThreadUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.component.behavior.model.RechargeLogBehavior
import com.brirevik.android.app.data.model.ConfirmOrderRequest
import com.brirevik.android.app.data.model.ConfirmOrderResponse
import com.brirevik.android.app.data.model.OrderStatusResponseBean
import com.brirevik.android.app.data.model.PayProductBean
import com.brirevik.android.app.data.model.PayResult
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseObserver
import com.brirevik.android.app.data.network.RxSchedulers
import com.brirevik.android.app.data.network.api.WalletService
import app.common.constant.GlobalConstant
import logging.Logger
import app.constants2.MonitorUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject

/**
 * Holds one billing client at a time; connect must run before any query or purchase, and destroy
 * releases the client, the listeners and the context, after which the instance needs connect
 * again.
 */
class GooglePayManager @Inject constructor(
    @ApplicationContext private var context: Context?
) {

    /**
     * Receives the raw setup response code from onBillingSetupFinished, including non-OK codes.
     */
    interface SetupCallback {
        fun onResult(code: Int)
    }

    /**
     * Callbacks for one purchase attempt, stored by startPurchase and cleared by destroy.
     * onLaunchResult receives the result of launchBillingFlow (null if the client was gone),
     * onSuccess2 fires when the server reports status 2, and onFailure fires on every error path.
     */
    interface PayListener {
        fun onSuccess2(payResult: PayResult?)

        fun onFailure(errorMessage: String?, errorCode: String?)

        fun onLaunchResult(result: BillingResult?)
    }

    interface ProductDetailsCallback {
        fun onResult(list: List<ProductDetails>?, message: String?)
    }

    /**
     * Null before connect and after destroy, so most calls use safe calls and quietly do nothing
     * in those states.
     */
    private var billingClient: BillingClient? = null
    private var setupListener: SetupCallback? = null
    private var purchasesListener: PurchasesUpdatedListener? = null
    private var stateListener: BillingClientStateListener? = null
    private var payListener: PayListener? = null
    /**
     * Current order, set by startPurchase or recovered from a purchase's account id in
     * handlePurchase; startBillingFlow requires it to be non-null.
     */
    private var orderId: String? = null
    /**
     * offerId, basePlanId and isFirstPurchaseOffer are set per purchase and read only by
     * selectOfferToken.
     */
    private var offerId: String? = null
    private var basePlanId: String? = null
    private var isFirstPurchaseOffer: Boolean = false
    private var retryTimer: RxTimer? = null
    /**
     * Last non-empty owned-purchase list from queryPurchases; used for the step 2 log and as the
     * default purchase data in logPayStep.
     */
    private var purchases: MutableList<Purchase>? = null
    /**
     * Last order status from the server; -1 until queryOrderStatus gets a response, and read by
     * the poll timer's onFinish.
     */
    private var payStatus: Int = -1
    /**
     * Product details gathered by loadProductDetails; changed only inside main-thread posts so the
     * INAPP and SUBS callbacks never overlap.
     */
    private val productDetails: MutableList<ProductDetails> = ArrayList()
    /**
     * Both the INAPP and the SUBS purchase queries share this listener.
     */
    private var purchasesResponseListener: PurchasesResponseListener =
        PurchasesResponseListener { billingResult, list -> onPurchasesResult(billingResult, list) }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted one second after a disconnect; destroy removes it with the other handler callbacks.
     */
    private val reconnectTask = Runnable { reconnectIfDisconnected() }

    /**
     * The purchase listener is registered on the builder, so every purchase result, including ones
     * not started by this instance, ends in handlePurchaseUpdate.
     */
    fun connect(setupListener: SetupCallback? = null) {
        this.setupListener = setupListener
        purchasesListener = PurchasesUpdatedListener { billingResult, purchases ->
            handlePurchaseUpdate(billingResult, purchases)
        }
        stateListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.info(LOG_TAG, "onBillingSetupFinished ${billingResult.responseCode}")
                this@GooglePayManager.setupListener?.onResult(billingResult.responseCode)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Owned purchases are looked up right after a successful setup so earlier
                    // purchases can still be confirmed.
                    queryPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects after a delay instead of immediately; reconnectIfDisconnected checks
                // the state again before restarting.
                handler.postDelayed(reconnectTask, 1000)
            }
        }

        billingClient = BillingClient
            .newBuilder(context!!)
            .setListener(purchasesListener!!)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()
        billingClient?.startConnection(stateListener!!)
    }

    /**
     * Converts micros to a plain decimal string with at most two decimals, or null for zero.
     * Examples: 4990000 gives "4.99", 5000000 gives "5", 1235000 rounds half up to "1.24", and
     * 10000000 gives "10" because toPlainString avoids the "1E+1" form left by stripTrailingZeros.
     */
    fun microsToPrice(priceAmountMicros: Long): String? {
        if (priceAmountMicros == 0L) {
            return null
        }
        return try {
            BigDecimal(priceAmountMicros)
                .divide(BigDecimal(1_000_000), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Splits the beans into subscription and one-time ids, queries each non-empty group, and after
     * each answer reprices the given list in place through attachProductDetails. When both groups
     * exist, attachProductDetails runs twice, each time with all details collected so far.
     */
    fun loadProductDetails(productList: MutableList<PayProductBean>?) {
        if (productList == null) {
            return
        }
        val subscribeBeans = ArrayList<PayProductBean>()
        val inAppBeans = ArrayList<PayProductBean>()
        for (bean in productList) {
            if (bean.isSubscribe) {
                subscribeBeans.add(bean)
            } else {
                inAppBeans.add(bean)
            }
        }
        val subscribeIds = subscribeBeans.map { it.id }
        val inAppIds = inAppBeans.map { it.id }
        // Cleared before the readiness check, so a call on a client that is not ready still drops
        // earlier details and queries nothing.
        productDetails.clear()
        if (!isBillingReady()) {
            return
        }

        if (inAppIds.isNotEmpty()) {
            queryProductDetails(inAppIds, BillingClient.ProductType.INAPP, object : ProductDetailsCallback {
                override fun onResult(list: List<ProductDetails>?, message: String?) {
                    // Query callbacks may arrive off the main thread; posting serializes the
                    // writes to productDetails and to the caller's list.
                    ThreadUtils.postToMainThread {
                        if (list != null) {
                            productDetails.addAll(list)
                        }
                        // A failed query gives an empty list, so the beans are still processed,
                        // just without new details.
                        attachProductDetails(productList)
                    }
                }
            })
        }

        if (subscribeIds.isNotEmpty()) {
            queryProductDetails(subscribeIds, BillingClient.ProductType.SUBS, object : ProductDetailsCallback {
                override fun onResult(list: List<ProductDetails>?, message: String?) {
                    ThreadUtils.postToMainThread {
                        if (list != null) {
                            productDetails.addAll(list)
                        }
                        attachProductDetails(productList)
                    }
                }
            })
        }
    }


    /**
     * Clears listeners before ending the connection so late callbacks reach nothing, and cancels
     * the pending reconnect and the poll timer.
     */
    fun destroy() {
        payListener = null
        setupListener = null
        purchasesListener = null
        stateListener = null
        handler.removeCallbacksAndMessages(null)
        retryTimer?.dispose()
        retryTimer = null
        billingClient?.endConnection()
        billingClient = null
        context = null
    }

    /**
     * Only runs on a ready client; a non-empty country code from the billing config is saved
     * globally, and an empty one is ignored.
     */
    fun fetchCountryCode() {
        if (billingClient?.isReady != true) return

        val params = GetBillingConfigParams.newBuilder().build()
        billingClient?.getBillingConfigAsync(params) { result, billingConfig ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val countryCode = billingConfig?.countryCode
                if (!countryCode.isNullOrEmpty()) {
                    GlobalConstant.setCountry(countryCode)
                    Logger.info(LOG_TAG, "Fetched Country: $countryCode")
                }
            } else {
                Logger.error(LOG_TAG, "Fetch Country Failed: ${result.debugMessage}, Code: ${result.responseCode}")
            }
        }
    }

    /**
     * Returns the token of the first offer that matches, or null. Each offer is logged as it is
     * checked, so the log stops at the first match.
     */
    fun findMatchingOffer(
        offers: List<ProductDetails.SubscriptionOfferDetails>,
        identifierName: String,
        identifier: String?,
        matcher: (ProductDetails.SubscriptionOfferDetails) -> Boolean
    ): String? {
        Logger.info(LOG_TAG, "尝试匹配$identifierName: $identifier")

        return offers.firstOrNull { offer ->
            Logger.info(LOG_TAG, "检查方案: basePlanId=${offer.basePlanId}, offerId=${offer.offerId}")
            matcher(offer)
        }?.let { offer ->
            Logger.info(LOG_TAG, "找到匹配的$identifierName: $identifier")
            offer.offerToken
        } ?: run {
            Logger.warn(LOG_TAG, "未找到匹配的$identifierName: $identifier")
            null
        }
    }

    /**
     * Picks which offer token to launch, in priority order: exact offerId, then first offer for a
     * first-purchase product, then the base plan with no offer, then any offer with no offerId,
     * else the first offer. Example: offers [base "m"/offer "intro", base "m"/no offer], offerId
     * null, basePlanId "m", not first purchase, gives the second token by rule 3. The list must
     * not be empty, since the last fallback calls first().
     */
    fun selectOfferToken(
        offers: List<ProductDetails.SubscriptionOfferDetails>,
        productId: String?
    ): String {
        Logger.info(LOG_TAG, "查找优惠方案，目标优惠ID: $offerId，目标基础计划ID: $basePlanId，可用方案数量: ${offers.size}")

        // 情况1：已有 offerId → 必须精准匹配 offerId
        if (!offerId.isNullOrEmpty()) {
            // A missing offerId falls through to the next rules rather than failing.
            val selectedToken = findMatchingOffer(offers, "优惠ID", offerId) {
                it.offerId == offerId
            }
            if (selectedToken != null) {
                logOfferSelection(productId, 1, "匹配优惠ID", "offerId:$offerId, basePlanId:$basePlanId, selectedToken:$selectedToken")
                return selectedToken
            }
        }

        // 情况2：首冲优惠商品 → 使用第一个方案
        if (isFirstPurchaseOffer && offers.isNotEmpty()) {
            // For first-purchase products the order the store returns offers in decides the
            // choice.
            val offer = offers.first()
            logOfferSelection(productId, 2, "首冲优惠商品", "selectedToken:${offer.offerToken}")
            return offer.offerToken
        }

        // 情况3：根据 basePlanId 精确匹配（offerId 必须为 null）
        if (!basePlanId.isNullOrEmpty()) {
            val selectedToken = findMatchingOffer(offers, "基础计划ID", basePlanId) {
                // Requires a null offerId so the plain base plan wins over offers built on it.
                it.basePlanId == basePlanId && it.offerId == null
            }
            if (selectedToken != null) {
                logOfferSelection(productId, 3, "匹配基础计划ID", "basePlanId:$basePlanId, selectedToken:$selectedToken, offerId:$offerId")
                return selectedToken
            }
        }

        // 默认行为：优先使用 offerId == null 的方案
        Logger.info(LOG_TAG, "使用默认方案：优先选择基础计划(offerId=null)，否则使用第一个方案")
        val basePlanOfferToken = offers
            .firstOrNull { it.offerId == null }
            ?.let { offer ->
                logOfferSelection(productId, 4, "使用基础计划方案", "selectedToken:${offer.offerToken}, basePlanId:${offer.basePlanId}, offerId:${offer.offerId}")
                offer.offerToken
            }

        // Reached only when every offer has an offerId.
        return basePlanOfferToken ?: offers.first().let { fallbackOffer ->
            logOfferSelection(productId, 4, "使用第一个可用方案(fallback)", "selectedToken:${fallbackOffer.offerToken}, basePlanId:${fallbackOffer.basePlanId}, offerId:${fallbackOffer.offerId}")
            fallbackOffer.offerToken
        }
    }


    /**
     * Asks the wallet service for the order status and maps it: 2 stops the poll timer and reports
     * success, 3, 4 and 5 report the refunded, canceled and closed strings, and any other value
     * only updates payStatus for the timer's onFinish. Empty order ids are ignored.
     */
    fun queryOrderStatus(orderId: String?, purchase: Purchase) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        ApiFactory.getInstance().create(WalletService::class.java)
            .getOrderStatus(orderId!!)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<OrderStatusResponseBean?>(context) {
                override fun onSuccess(data: OrderStatusResponseBean?) {
                    if (data != null) {
                        // Stored before logging so the step 8 entry and onFinish both see the
                        // latest value.
                        payStatus = data.status
                        logPayStep(
                            purchase.products.toString(),
                            orderId,
                            purchase.purchaseToken,
                            "success",
                            "",
                            STEP_8,
                            purchase,
                            null,
                            payStatus.toString()
                        )

                        when (payStatus) {
                            2 -> {
                                retryTimer?.dispose()
                                payListener?.onSuccess2(
                                    PayResult(
                                        orderId,
                                        "success"
                                    )
                                )
                            }

                            3 -> {
                                payListener?.onFailure(
                                    context?.getString(R.string.refunded),
                                    context?.getString(R.string.refunded)
                                )
                            }

                            4 -> {
                                payListener?.onFailure(
                                    context?.getString(R.string.canceled),
                                    context?.getString(R.string.canceled)
                                )
                            }

                            5 -> {
                                payListener?.onFailure(
                                    context?.getString(R.string.closed),
                                    context?.getString(R.string.closed)
                                )
                            }

                        }
                    }
                }
            })
    }

    /**
     * Sends both a consume and, if not yet acknowledged, an acknowledge for the same token,
     * whatever the product type. Both run async, and the results are logged as step 4 through
     * onConsumeInapp and onAcknowledgeSubs. Does nothing if the client is missing or not ready.
     */
    fun consumePurchase(orderId: String?, purchase: Purchase) {
        if (billingClient == null) {
            return
        }
        if (!billingClient!!.isReady) {
            return
        }
        val params = ConsumeParams
            .newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient?.consumeAsync(
            params,
            ConsumeResponseListener { billingResult, purchaseToken ->
                onConsumeInapp(purchase, orderId, billingResult, purchaseToken)
            })
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(
                acknowledgePurchaseParams
            ) { billingResult ->
                onAcknowledgeSubs(purchase, orderId, billingResult)
            }
        }
    }

    /**
     * Appends extra beans for additional subscription offers to the given list and writes prices
     * into the matching beans in place. Beans whose id has no detail are left unchanged. Errors
     * are caught and only printed.
     */
    fun attachProductDetails(payProductBeans: MutableList<PayProductBean>?) {
        if (payProductBeans == null) {
            return
        }
        try {
            // With duplicate productIds the last detail wins.
            val detailMap = productDetails.associateBy { it.productId }
            val payBeans = ArrayList<PayProductBean>()
            // Iterates over a copy because new beans are appended to the same list below.
            val beansSnapshot = payProductBeans.toList()
            for (bean in beansSnapshot) {
                detailMap[bean.id]?.let { detail ->
                    val extendedBeans = buildPriceBeans(bean, detail)
                    if (extendedBeans.isNotEmpty()) {
                        payBeans.addAll(extendedBeans)
                    }
                }
            }
            if (payBeans.isNotEmpty()) {
                payProductBeans.addAll(payBeans)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only one-time products carry this offer detail; otherwise the bean is left as it is.
     */
    private fun applyOneTimePrice(bean: PayProductBean?, productDetail: ProductDetails) {
        val offerDetail = productDetail.oneTimePurchaseOfferDetails ?: return
        bean?.apply {
            currency = offerDetail.priceCurrencyCode
            displayPrice = offerDetail.formattedPrice
            price = microsToPrice(offerDetail.priceAmountMicros)
        }
    }


    /**
     * Only PURCHASED purchases go on; pending ones wait for a later update. The order id is the
     * one from startPurchase, or, when that is empty, the account id the billing flow stored on
     * the purchase, which then also becomes the current orderId.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Logger.info(LOG_TAG, "google pay token: ${purchase.purchaseToken}")
            Logger.info(LOG_TAG, "isAcknowledged ${purchase.isAcknowledged}")
            Logger.info(LOG_TAG, "productId ${purchase.products}")
            if (!TextUtils.isEmpty(orderId)) {
                Logger.info(LOG_TAG, "mOrderId: $orderId")
                confirmPurchase(orderId, purchase)
                return
            }
            val accountIdentifiers = purchase.accountIdentifiers
            val accountId = accountIdentifiers?.obfuscatedAccountId
            if (!TextUtils.isEmpty(accountId)) {
                orderId = accountId
                confirmPurchase(accountId, purchase)
            }
        }
    }

    /**
     * Returns beans only for the second and later offers; the first offer's price and plan ids are
     * written into baseBean instead. Example: three offers give an updated baseBean and two new
     * beans. An offer with no pricing phase is skipped, and only the first pricing phase of each
     * offer is used.
     */
    fun buildSubscriptionBeans(
        baseBean: PayProductBean?,
        productDetail: ProductDetails
    ): List<PayProductBean> {
        val offerDetails = productDetail.subscriptionOfferDetails
        if (offerDetails.isNullOrEmpty()) {
            return emptyList()
        }
        return offerDetails.flatMapIndexed { index, offer ->
            val primaryPhase = offer.pricingPhases.pricingPhaseList.firstOrNull() ?: return@flatMapIndexed emptyList()
            if (index == 0) {
                applyPricingPhase(baseBean, primaryPhase, offer)
                emptyList<PayProductBean>()
            } else {
                val newBean = PayProductBean().apply {
                    id = baseBean?.id
                    isSubscribe = true
                    applyPricingPhase(this, primaryPhase, offer)
                }
                listOf(newBean)
            }
        }
    }

    /**
     * Replaces retryTimer with a new one without disposing the old one. Each tick logs step 7 and
     * queries the status; a status 2 response disposes the timer from queryOrderStatus. onFinish
     * reports failure only while the last status is 0 or 1, so other statuses end with no extra
     * callback.
     */
    fun startPendingPoll(orderId: String?, purchase: Purchase) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        retryTimer = RxTimer()
        retryTimer?.startIntervalRange(
            1, 15, 1000, object : RxTimer.OnRangeListener {
                override fun onTick(position: Long) {
                    logPayStep(
                        purchase.products.toString(),
                        orderId,
                        purchase.purchaseToken,
                        "success",
                        "",
                        STEP_7,
                        purchase,
                        null,
                        null
                    )
                    queryOrderStatus(orderId, purchase)
                }

                override fun onFinish() {
                    if (payStatus == 0) {
                        payListener?.onFailure(
                            context?.getString(R.string.pending),
                            context?.getString(R.string.pending)
                        )
                    } else if (payStatus == 1) {
                        payListener?.onFailure(
                            context?.getString(R.string.being_processed),
                            context?.getString(R.string.being_processed)
                        )
                    }
                }
            })
    }

    fun isBillingReady(): Boolean {
        return billingClient != null && billingClient!!.isReady
    }

    /**
     * Stores the order, offer selection and listener for the steps that follow, then looks up the
     * single product and continues in onLaunchProductDetails. productId must be non-null. With no
     * client nothing happens and the listener is never called.
     */
    fun startPurchase(
        payActivity: Activity,
        productId: String?,
        offerId: String?,
        basePlanId: String?,
        isFirstPurchaseOffer: Boolean,
        productType: String,
        orderId: String?,
        payListener: PayListener
    ) {
        this.orderId = orderId
        setOfferId(offerId)
        setBasePlanId(basePlanId)
        setFirstPurchaseOffer(isFirstPurchaseOffer)
        this.payListener = payListener
        val productList: MutableList<Product> = ArrayList()
        val product = Product.newBuilder()
            .setProductId(productId!!)
            .setProductType(productType)
            .build()
        productList.add(product)
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        billingClient?.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult: BillingResult, productDetails: MutableList<ProductDetails> ->
            onLaunchProductDetails(
                payListener,
                payActivity,
                productId,
                orderId,
                billingResult,
                productDetails
            )
        }
    }

    /**
     * Records which rule of selectOfferToken chose the token, as step 10 against the current
     * orderId.
     */
    fun logOfferSelection(
        productId: String?,
        priority: Int,
        message: String,
        details: String
    ) {
        logPayStep(
            productId = productId,
            orderId = orderId,
            status = "success",
            step = STEP_10,
            purchaseData = "优先级$priority: $message - $details"
        )
    }

    /**
     * Sends one payment step to both the purchase log reporter and the recharge behavior log. When
     * purchaseData is null it falls back to the stored purchases list as text, or an empty string.
     * purchaseId defaults to the token, and errorReason is attached to the behavior only for
     * status "fail".
     */
    fun logPayStep(
        productId: String? = "",
        orderId: String? = null,
        purchaseToken: String? = "",
        status: String? = "",
        errorReason: String? = "",
        step: String?,
        purchase: Purchase? = null,
        purchaseId: String? = null,
        purchaseData: String? = null
    ) {
        val realPurchaseData = purchaseData ?: run { purchases?.toString() ?: "" }

        EventReporter.reportPurchaseLog(
            "",
            productId ?: "",
            orderId ?: "",
            purchaseToken,
            realPurchaseData,
            status,
            errorReason,
            step
        )

        val behavior = RechargeLogBehavior().apply {
            this.productId = productId
            this.paymentGatewayId = purchase?.products?.toString()
                ?: productId.orEmpty()
            this.orderId = orderId
            this.purchaseId = purchaseId ?: purchaseToken
            this.info = realPurchaseData
            this.status = status
            this.payStep = step
        }
        if (status == "fail") {
            behavior.errorReason = errorReason
        }
        BDBehaviorUtils.rechargeLog(behavior)

    }


    /**
     * An OK result with an empty or null list matches no branch's condition and falls to the
     * generic failure; user cancel gets its own message.
     */
    private fun handlePurchaseUpdate(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {
            for (purchase in list) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            payListener?.onFailure(
                context?.getString(R.string.user_canceled),
                billingResult.toString()
            )
        } else {
            payListener?.onFailure(
                context?.getString(R.string.pay_failed),
                billingResult.toString()
            )
        }
    }

    /**
     * Restarts only from DISCONNECTED, so a connection already in progress or connected is left
     * alone.
     */
    private fun reconnectIfDisconnected() {
        if (billingClient?.connectionState == BillingClient.ConnectionState.DISCONNECTED) {
            billingClient?.startConnection(checkNotNull(stateListener))
        }
    }

    fun setBasePlanId(basePlanId: String?) {
        this.basePlanId = basePlanId
        Logger.info(LOG_TAG, "设置基础计划ID: $basePlanId")
    }

    /**
     * @param firstPurchaseOffer 是否是首冲优惠商品
     */
    fun setFirstPurchaseOffer(firstPurchaseOffer: Boolean) {
        this.isFirstPurchaseOffer = firstPurchaseOffer
        Logger.info(LOG_TAG, "设置是否首冲优惠商品: $firstPurchaseOffer")
    }

    fun setOfferId(offerId: String?) {
        this.offerId = offerId
        Logger.info(LOG_TAG, "设置优惠方案ID: $offerId")
    }

    /**
     * Builds one product entry per id, all of the same type, and always answers the callback, with
     * an empty list and the debug message on failure.
     */
    fun queryProductDetails(
        productIds: List<String>,
        productType: String,
        productDetailsCallback: ProductDetailsCallback
    ) {
        val products = productIds.map { productId ->
            Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
            notifyProductDetails(productDetailsCallback, billingResult, productDetails)
        }
    }

    /**
     * Both queries call purchasesResponseListener separately, so owned purchases are handled once
     * per product type.
     */
    fun queryPurchases() {
        // 连接成功后由回调调用，查询结果在 purchasesResponseListener 中处理
        billingClient?.queryPurchasesAsync(
            // 需要查询的商品类型
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(),
            purchasesResponseListener
        )
        // 需要查询的商品类型
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(),
            purchasesResponseListener
        )
    }

    /**
     * Only logs subscription history; nothing else uses the records.
     */
    fun queryPurchaseHistory() {
        val params = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient?.queryPurchaseHistoryAsync(params, this::logPurchaseHistory)
    }

    /**
     * Consume or acknowledge starts before the server call, and neither waits for the other.
     * Server success logs step 6 and starts status polling; server error reports failure with the
     * message.
     */
    fun confirmPurchase(orderId: String?, purchase: Purchase) {
        consumePurchase(orderId, purchase)
        logPayStep(
            productId = purchase.products.toString(),
            orderId = orderId,
            purchaseToken = purchase.purchaseToken,
            step = STEP_5,
            purchase = purchase
        )
        val params = ConfirmOrderRequest()
        params.orderId = orderId
        params.purchaseToken = purchase.purchaseToken
        ApiFactory.getInstance().create(WalletService::class.java)
            .consumeReceipt(params)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<ConfirmOrderResponse?>(context) {
                override fun onSuccess(data: ConfirmOrderResponse?) {
                    logPayStep(
                        productId = purchase.products.toString(),
                        orderId = orderId,
                        purchaseToken = purchase.purchaseToken,
                        status = "success",
                        step = STEP_6,
                        purchase = purchase
                    )
                    startPendingPoll(orderId, purchase)
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    super.onError(errCode, errMsg)
                    payListener?.onFailure(errMsg, "绑定订单支付票据接口：$errMsg")
                }
            })
    }

    private fun notifyProductDetails(
        productDetailsCallback: ProductDetailsCallback,
        billingResult: BillingResult,
        productDetails: MutableList<ProductDetails>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Passes a copy so the caller does not hold the library's list.
            productDetailsCallback.onResult(productDetails.toList(), "")
        } else {
            productDetailsCallback.onResult(ArrayList(), billingResult.debugMessage)
        }
    }

    private fun logPurchaseHistory(
        billingResult: BillingResult,
        records: MutableList<PurchaseHistoryRecord>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            records?.forEach {
                Logger.info(LOG_TAG, "历史购买: ${it.products}")
            }
        } else {
            Logger.warn(LOG_TAG, "查询购买历史失败: ${billingResult.debugMessage}")
        }
    }

    /**
     * An OK result with no products is a failure and is also reported as an app error to two
     * behavior sinks. Otherwise a billing flow is started for each returned detail.
     */
    private fun onLaunchProductDetails(
        payListener: PayListener?,
        payActivity: Activity,
        productId: String?,
        orderId: String?,
        billingResult: BillingResult,
        productDetails: MutableList<ProductDetails>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.info(LOG_TAG, "productDetails可用商品的集合 " + productDetails.size)
            if (productDetails.isEmpty()) {
                payListener?.onFailure(
                    context?.getString(R.string.pay_failed),
                    "productDetails可用商品为0"
                )

                // 上报埋点
                BehaviorLocalManager.singleton()
                    .appError(EMPTY_PRODUCTS_MESSAGE, PAY_EXCEPTION_NAME)
                val behavior = AppErrorBehavior(
                    PAY_EXCEPTION_NAME, null, EMPTY_PRODUCTS_MESSAGE, null,
                    null, null, null, null, null, null,
                    null
                )
                BDBehaviorUtils.appError(behavior)
                return
            }
            for (tempProductDetail in productDetails) {
                startBillingFlow(payActivity, tempProductDetail, productId, orderId)
            }
        } else {
            Logger.info(LOG_TAG, "launch pay error, $billingResult")
            payListener?.onFailure(context?.getString(R.string.pay_failed), billingResult.toString())
        }
    }

    /**
     * Non-OK or empty results are ignored, so purchases keeps the last non-empty list; with both
     * types owned, whichever query answers last wins.
     */
    private fun onPurchasesResult(
        billingResult: BillingResult,
        list: MutableList<Purchase>?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && !list.isNullOrEmpty()
        ) {
            purchases = list
            val size = list.size
            Logger.info(
                LOG_TAG,
                "list为购买交易的集合：$list，size：$size"
            )
            for (purchase in list) {
                handlePurchase(purchase)
            }
        }
    }

    /**
     * Subscriptions need an offer token chosen by selectOfferToken; one-time products are sent
     * without one. The current orderId is written into the flow's account id so handlePurchase can
     * recover it later.
     */
    private fun startBillingFlow(
        payActivity: Activity,
        tempProductDetail: ProductDetails,
        productId: String?,
        orderId: String?
    ) {
        val productDetailsParamsList = mutableListOf<ProductDetailsParams>()
        if (BillingClient.ProductType.SUBS == tempProductDetail.productType) {
            val offerDetails = tempProductDetail.subscriptionOfferDetails
            if (!offerDetails.isNullOrEmpty()) {
                val selectedOfferToken = selectOfferToken(offerDetails, productId)
                val productDetailsParams = ProductDetailsParams.newBuilder()
                    .setProductDetails(tempProductDetail)
                    .setOfferToken(selectedOfferToken) // 使用选定的offerToken
                    .build()
                productDetailsParamsList.add(productDetailsParams)
            }
        } else {
            val productDetailsParams = ProductDetailsParams.newBuilder()
                .setProductDetails(tempProductDetail)
                .build()
            productDetailsParamsList.add(productDetailsParams)
        }

        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(this.orderId!!)

        try {
            var purchase: Purchase? = null
            // Finds an already owned purchase of the same product only to log it as step 2 before
            // the launch.
            if (purchases != null && purchases!!.isNotEmpty()) {
                purchase = purchases?.firstOrNull { it.products.contains(tempProductDetail.productId) }
            }
            purchase?.let {
                logPayStep(
                    productId = productId,
                    orderId = orderId,
                    purchaseToken = it.purchaseToken,
                    step = STEP_2,
                    purchase = it
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val billingFlowParams = billingFlowParamsBuilder.build()

        //开启交易流程
        val responseCode = billingClient?.launchBillingFlow(payActivity, billingFlowParams)
        // Called with whatever the launch returned, before the result is checked.
        payListener?.onLaunchResult(responseCode)
        if (responseCode?.responseCode == BillingClient.BillingResponseCode.OK) {
            logPayStep(productId, orderId, status = "success", step = STEP_3, purchase = null)
            Logger.info(LOG_TAG, "启动购买弹窗成功")
        } else {
            logPayStep(
                productId,
                orderId,
                status = "fail",
                errorReason = responseCode.toString(),
                step = STEP_3,
                purchase = null
            )

            MonitorUtils.reportPay("pay step 3, orderId: $orderId, msg: $responseCode")
        }
    }

    /**
     * Logs step 4 for the consume result; on failure the token moves to purchaseId and the failure
     * is also sent to pay monitoring.
     */
    private fun onConsumeInapp(
        purchase: Purchase,
        orderId: String?,
        billingResult: BillingResult,
        s: String?
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.info(LOG_TAG, "ConsumeOrder_INAPP")
            logPayStep(
                productId = purchase.products.toString(),
                orderId = orderId,
                purchaseToken = purchase.purchaseToken,
                status = "success",
                step = STEP_4,
                purchase = purchase
            )
        } else {
            logPayStep(
                productId = purchase.products.toString(),
                orderId = orderId,
                purchaseToken = "",
                status = "fail",
                errorReason = billingResult.toString(),
                step = STEP_4,
                purchase = purchase,
                purchaseId = purchase.purchaseToken
            )

            MonitorUtils.reportPay("pay step 4, orderId: $orderId, msg: $billingResult")
        }
    }

    /**
     * Same step 4 logging as the consume result, for the acknowledge call, with its own monitoring
     * message.
     */
    private fun onAcknowledgeSubs(purchase: Purchase, orderId: String?, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.info(LOG_TAG, "ConsumeOrder_SUBS")
            logPayStep(
                productId = purchase.products.toString(),
                orderId = orderId,
                purchaseToken = purchase.purchaseToken,
                status = "success",
                step = STEP_4,
                purchase = purchase
            )
        } else {
            logPayStep(
                productId = purchase.products.toString(),
                orderId = orderId,
                purchaseToken = "",
                status = "fail",
                errorReason = billingResult.toString(),
                step = STEP_4,
                purchase = purchase,
                purchaseId = purchase.purchaseToken
            )

            MonitorUtils.reportPay("!isAcknowledged pay step 4, orderId: $orderId, msg: $billingResult")
        }
    }

    /**
     * Subscriptions may yield extra beans; one-time products only update the bean in place; other
     * types are ignored.
     */
    private fun buildPriceBeans(
        bean: PayProductBean?,
        productDetail: ProductDetails
    ): List<PayProductBean> {
        return when (productDetail.productType) {
            BillingClient.ProductType.SUBS -> buildSubscriptionBeans(bean, productDetail)
            BillingClient.ProductType.INAPP -> {
                applyOneTimePrice(bean, productDetail)
                emptyList()
            }
            else -> emptyList()
        }
    }

    /**
     * The plan and offer ids are copied only when an offer is given, so a bean keeps its ids for a
     * phase passed on its own.
     */
    private fun applyPricingPhase(
        bean: PayProductBean?,
        phase: ProductDetails.PricingPhase,
        offer: ProductDetails.SubscriptionOfferDetails? = null
    ) {
        bean?.apply {
            currency = phase.priceCurrencyCode
            displayPrice = phase.formattedPrice
            price = microsToPrice(phase.priceAmountMicros)
            if (offer != null) {
                basePlanId = offer.basePlanId
                offerId = offer.offerId
            }
        }
    }

    /**
     * Step codes are sent as strings to the logs; the order in which they appear follows the
     * purchase path in the methods above.
     */
    companion object {
        const val LOG_TAG = "GoogleServiceManager"
        const val PAY_EXCEPTION_NAME = "GooglePayException"
        const val EMPTY_PRODUCTS_MESSAGE = "Google Play 可用商品为空"
        const val STEP_2 = "2"
        const val STEP_3 = "3"
        const val STEP_4 = "4"
        const val STEP_5 = "5"
        const val STEP_6 = "6"
        const val STEP_7 = "7"
        const val STEP_8 = "8"
        const val STEP_10 = "10"
    }
}
