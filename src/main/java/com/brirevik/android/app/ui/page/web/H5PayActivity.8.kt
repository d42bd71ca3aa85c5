package com.brirevik.android.app.ui.page.web

import androidx.annotation.MainThread
import android.content.Context
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.QuotaExhaustedDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import consent.ConsentManager
import page.contract.ActivityCallback
/**
 * Hosts the pay H5 page, with ActivityPayH5Binding as its layout and H5ViewModel as its model. It
 * also implements ActivityCallback.
 */
@dagger.hilt.android.AndroidEntryPoint
class H5PayActivity :
    Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(),
    ActivityCallback {

    /**
     * In each new instance these flags start false and the counters start at 0. They keep those
     * values until code sets them.
     */
    var dialogShown = false
    var adLoaded = false
    var fromCustomerService = false
    var retryCount = 0
    var adCountdownSeconds = 0
    var adRetryCount = 0

    var reachPosition = 0
    var exitConfirmNeeded = false
    /**
     * Null until a helper is assigned, so every use must handle the null case.
     */
    private var adHelper: ConsentManager? = null
    /** 领取弹窗当前实例 */
    private var rewardsDialog: GetRewardsDialog? = null
    /** 配额用完弹窗当前实例 */
    private var quotaExhaustedDialog: QuotaExhaustedDialog? = null

    /** 关闭并清理领取弹窗 */
    fun dismissRewardsDialog() {
        // dismissAllowingStateLoss lets this run after the state has been saved without throwing.
        // When no dialog is held, the safe call makes the whole method a no-op.
        rewardsDialog?.dismissAllowingStateLoss()
        // Cleared only after the dismiss, so a second call does nothing and the closed dialog is
        // no longer referenced.
        rewardsDialog = null
    }

    /** 关闭并清理配额用完弹窗 */
    fun dismissQuotaDialog() {
        // Same rule as the rewards dialog: dismissal tolerates saved state, and a null field means
        // there is nothing to close.
        quotaExhaustedDialog?.dismissAllowingStateLoss()
        // Reset after the dismiss so repeated calls are harmless.
        quotaExhaustedDialog = null
    }

    /**
     * Built once on first access and reused afterwards. SYNCHRONIZED makes concurrent first reads
     * share one instance. It reads layoutInflater, so the first access must come after the
     * activity is attached to its window.
     */
    private val viewBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityPayH5Binding.inflate(layoutInflater)
    }

    /**
     * These nullable strings start null, and readers must treat null as unset.
     */
    var from: String? = null

    var extraText: String? = null

    var extraFlag = false

    var savedText: String? = null

    var savedExtra: String? = null

    /**
     * Every call returns that same lazily built binding, so the layout is never inflated twice for
     * one activity instance.
     */
    override fun getBinding(): ActivityPayH5Binding {
        return viewBinding
    }

    /**
     * Each overload passes exactly one more argument than the one before it, always by name. The
     * order of start's parameters can change without touching these calls, but renaming any of
     * them breaks every call below.
     */
    companion object {

        /** 以下重载依次多传一个参数，其余参数取 start 的默认值 */
        @JvmOverloads
        @MainThread
        fun startWithUrl(
            activity: Context,
            url: String
        ) {
            // Only the context and url are given; activity and url stay the first two arguments in
            // every overload below.
            start(
                activity = activity,
                url = url
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithFrom(
            activity: Context,
            url: String,
            from: String?
        ) {
            // from is nullable and is passed on unchanged; a null is forwarded rather than
            // replaced.
            start(
                activity = activity,
                url = url,
                from = from
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithShowDialog(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithCloseOnBack(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack
            )
        }

        /**
         * pageId is nullable and forwarded as is, with no emptiness check.
         */
        @JvmOverloads
        @MainThread
        fun startWithPageId(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId
            )
        }

        /**
         * bookId follows the same rule as pageId: it is nullable and passed through unchanged.
         */
        @JvmOverloads
        @MainThread
        fun startWithBookId(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithFromCustomerService(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithExitConfirmNeeded(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithAdLoaded(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithAdPlacement(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithFallbackOnError(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithFromRewardCenter(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithFromPersonCenter(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithRewardPending(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithPaymentPending(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending
            )
        }

        /**
         * retryCount is forwarded without a range check, so zero or negative values reach start as
         * given. The activity's own retryCount field is not written here.
         */
        @JvmOverloads
        @MainThread
        fun startWithRetryCount(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount
            )
        }

        /**
         * adCountdownSeconds is forwarded unclamped as well. The field of the same name on the
         * activity is left at its current value.
         */
        @JvmOverloads
        @MainThread
        fun startWithAdCountdownSeconds(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds
            )
        }

        /**
         * adRetryCount goes through unchecked, like the other counters. These static calls never
         * touch the instance field adRetryCount.
         */
        @JvmOverloads
        @MainThread
        fun startWithAdRetryCount(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int,
            adRetryCount: Int
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds,
                adRetryCount = adRetryCount
            )
        }

        /**
         * allowBack and closeOnBack are forwarded independently; nothing here reconciles the two
         * when they disagree.
         */
        @JvmOverloads
        @MainThread
        fun startWithAllowBack(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int,
            adRetryCount: Int,
            allowBack: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds,
                adRetryCount = adRetryCount,
                allowBack = allowBack
            )
        }

        @JvmOverloads
        @MainThread
        fun startWithShowTitleBar(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int,
            adRetryCount: Int,
            allowBack: Boolean,
            showTitleBar: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds,
                adRetryCount = adRetryCount,
                allowBack = allowBack,
                showTitleBar = showTitleBar
            )
        }

        /**
         * returnUrl is nullable and is not validated or parsed before it is forwarded.
         */
        @JvmOverloads
        @MainThread
        fun startWithReturnUrl(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int,
            adRetryCount: Int,
            allowBack: Boolean,
            showTitleBar: Boolean,
            returnUrl: String?
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds,
                adRetryCount = adRetryCount,
                allowBack = allowBack,
                showTitleBar = showTitleBar,
                returnUrl = returnUrl
            )
        }

        /**
         * sourceUrl is forwarded as given, with the same nullability as returnUrl.
         */
        @JvmOverloads
        @MainThread
        fun startWithSourceUrl(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int,
            adRetryCount: Int,
            allowBack: Boolean,
            showTitleBar: Boolean,
            returnUrl: String?,
            sourceUrl: String?
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds,
                adRetryCount = adRetryCount,
                allowBack = allowBack,
                showTitleBar = showTitleBar,
                returnUrl = returnUrl,
                sourceUrl = sourceUrl
            )
        }

        /**
         * This is the widest overload and passes all 23 options named in this set; every shorter
         * overload is a prefix of its parameter list.
         */
        @JvmOverloads
        @MainThread
        fun startWithLoadFinished(
            activity: Context,
            url: String,
            from: String?,
            showDialog: Boolean,
            closeOnBack: Boolean,
            pageId: String?,
            bookId: String?,
            fromCustomerService: Boolean,
            exitConfirmNeeded: Boolean,
            adLoaded: Boolean,
            adPlacement: String?,
            fallbackOnError: Boolean,
            fromRewardCenter: Boolean,
            fromPersonCenter: Boolean,
            rewardPending: Boolean,
            paymentPending: Boolean,
            retryCount: Int,
            adCountdownSeconds: Int,
            adRetryCount: Int,
            allowBack: Boolean,
            showTitleBar: Boolean,
            returnUrl: String?,
            sourceUrl: String?,
            loadFinished: Boolean
        ) {
            start(
                activity = activity,
                url = url,
                from = from,
                showDialog = showDialog,
                closeOnBack = closeOnBack,
                pageId = pageId,
                bookId = bookId,
                fromCustomerService = fromCustomerService,
                exitConfirmNeeded = exitConfirmNeeded,
                adLoaded = adLoaded,
                adPlacement = adPlacement,
                fallbackOnError = fallbackOnError,
                fromRewardCenter = fromRewardCenter,
                fromPersonCenter = fromPersonCenter,
                rewardPending = rewardPending,
                paymentPending = paymentPending,
                retryCount = retryCount,
                adCountdownSeconds = adCountdownSeconds,
                adRetryCount = adRetryCount,
                allowBack = allowBack,
                showTitleBar = showTitleBar,
                returnUrl = returnUrl,
                sourceUrl = sourceUrl,
                loadFinished = loadFinished
            )
        }
    }
}
