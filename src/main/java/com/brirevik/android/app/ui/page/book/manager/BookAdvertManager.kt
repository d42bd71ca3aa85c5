/*
 * Runs the rewarded-ad flow that unlocks a book chapter after a configured number of ads are
 * watched. A call to initAdsIfEligible or loadOrShowAd gathers consent and starts the ad SDK if
 * needed, then creates a RewardedAdManager whose state callbacks all go through onAdStateChanged.
 * completeAdCount is shared by every callback and dialog: each finished ad raises it, and reaching
 * getAdCountTotal() calls the activity's chapter unlock helper. Below that total, a progress,
 * no-reward, close-remain or time-out dialog is shown, and each of these can lead back to
 * loadOrShowAd. onDestroy closes any open dialog and destroys the ad manager.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.applovin.mediation.MaxAd
import com.google.android.ump.FormError
import com.brirevik.android.app.ad.AdFloatingLayerListener
import com.brirevik.android.app.ad.AdFloatingLayerManager
import com.brirevik.android.app.ad.ConsentManager
import com.brirevik.android.app.ad.RewardedAdCloseView
import com.brirevik.android.app.ad.RewardedAdListener
import com.brirevik.android.app.ad.RewardedAdManager
import com.brirevik.android.app.ad.RewardedAdState
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCloseRemainDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdProgressFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import app.cache.PrefsManager
import javax.inject.Inject
import java.util.concurrent.atomic.AtomicBoolean
import advert.AdParams
import activitystack.ActivityTracker
import logging.Logger

@jb.b_2
class BookAdvertManager @Inject constructor(
    @ib.a_2 context: Context,
    bookManager: BookManager
) : BaseLifecycleObserver() {

    private val context = context
    /**
     * The injected context is cast straight to BookActivity, so construction throws
     * ClassCastException for any other context; the cast result is used to show ads and to reach
     * chapterUnlockHelper().
     */
    private val activity = context as BookActivity
    private val bookManager = bookManager

    /**
     * At most one instance of each dialog is tracked; each show method overwrites its field, and
     * each dismiss method clears it to null.
     */
    private var countDownDialog: AdCountDownLoadingFragmentDialog? = null
    private var timeOutDialog: AdLoadingTimeOutFragmentDialog? = null
    private var progressDialog: AdProgressFragmentDialog? = null
    private var noRewardDialog: AdNoRewardFragmentDialog? = null
    private var closeRemainDialog: AdCloseRemainDialog? = null

    private var rewardedAdManager: RewardedAdManager? = null

    /**
     * Ads credited in the current unlock round. It is compared against getAdCountTotal() and reset
     * to zero when the user gives up through a close dialog.
     */
    private var completeAdCount = 0
    /**
     * Set only by initAdsIfEligible, so that method starts ad setup at most once per manager
     * instance.
     */
    private var initStarted = false
    private val sdkStarted = AtomicBoolean(false)
    private var consentManager: ConsentManager? = null

    private fun dismissTimeOutDialog() {
        timeOutDialog?.dismissAllowingStateLoss()
        timeOutDialog = null
    }

    /**
     * If the SDK is not initialized yet, consent is gathered and startAdSdk is tried twice: once
     * from the consent callback and once right away, in case consent is already enough. In that
     * branch no RewardedAdManager is created. Only when the SDK is already initialized is a
     * manager built, through loadRewardedAd.
     */
    private fun initAds() {
        if (!Initializer.adSdkInitialized) {
            consentManager = ConsentManager.getInstance(context)
            consentManager?.gatherConsent(context as Activity, object : ConsentManager.Listener {
                override fun onConsentGatheringComplete(formError: FormError?) {
                    // A consent form error is only logged; the canRequestAds check below still
                    // decides whether the SDK starts.
                    formError?.let {
                        Log.w(
                            "RewardsFragment",
                            String.format("%s: %s", it.errorCode, it.message)
                        )
                    }
                    if (consentManager?.canRequestAds() == true) {
                        startAdSdk()
                    }
                }

                override fun onConsentInfoUpdateSuccess() {
                }
            })
            if (consentManager?.canRequestAds() == true) {
                startAdSdk()
            }
        } else {
            loadRewardedAd()
        }
    }

    /**
     * Every state change first closes all of this manager's dialogs, so whichever dialog follows
     * always starts from a clean screen.
     */
    private fun onAdStateChanged(state: RewardedAdState, ad: MaxAd?) {
        Logger.log(
            Companion.TAG,
            "Advert call back state: $state, completeAdCount: $completeAdCount"
        )
        dismissAllDialogs()
        when (state) {
            RewardedAdState.LOADED -> {
                rewardedAdManager?.show(activity)
            }

            RewardedAdState.DISPLAYED -> {
                // Records the class of the activity currently on top, which is the ad screen while
                // it is displayed.
                Initializer.adActivityName = ActivityTracker.instance.topActivity()?.javaClass?.canonicalName
                // Shows the ad about to be counted, 1-based: with 1 completed out of 3 the text is
                // "2/3".
                rewardedAdManager?.setProgressText("${completeAdCount.plus(1)}/${getAdCountTotal()}")

                val list = MyApp.instance().configManager().advertiseBlanketRules()
                if (list.isNotEmpty() && ad != null) {
                    // Only the first rule matching the ad network is applied
                    for (item in list) {
                        if (!TextUtils.isEmpty(item.advertisePlatform) && item.advertisePlatform == ad.networkName) {
                            AdFloatingLayerManager.getInstance()
                                .attach(item, object : AdFloatingLayerListener {
                                    // Closing the floating layer counts as a finished ad only once
                                    // its countdown has ended. An early close on the first ad
                                    // offers the close-remain dialog; after that, it offers the
                                    // no-reward dialog. Both dialogs receive the ad activity and
                                    // view so they can pause or resume its countdown.
                                    override fun onCloseClicked(activity: Activity?, rewardedAdCloseView: RewardedAdCloseView) {
                                        if (rewardedAdCloseView.countDownFinished) {
                                            rewardedAdManager?.cancel()
                                            if (activity != null && !activity.isDestroyed) {
                                                // Finishes the ad activity itself, passed in by the
                                                // floating layer, not the book activity.
                                                activity?.finish()
                                            }
                                            completeAdCount++
                                            if (completeAdCount >= getAdCountTotal()) {
                                                // The qualified name is needed because the
                                                // callback's own activity parameter shadows the
                                                // field.
                                                this@BookAdvertManager.activity.chapterUnlockHelper().onAdvertUnlocked()
                                            } else {
                                                showProgressDialog()
                                            }
                                        } else {
                                            if (completeAdCount == 0) {
                                                showCloseRemainDialog(activity, rewardedAdCloseView)
                                            } else {
                                                showNoRewardDialog(activity, rewardedAdCloseView)
                                            }
                                        }
                                    }
                                })
                            break
                        }
                    }
                }
            }

            RewardedAdState.COMPLETE -> {
                rewardedAdManager?.cancel()
                // With a total of 3, the third COMPLETE makes the count 3 and unlocks the chapter.
                // When there is no unlock info the total is 0, so the first completion unlocks.
                completeAdCount++
                if (completeAdCount >= getAdCountTotal()) {
                    activity.chapterUnlockHelper().onAdvertUnlocked()
                } else {
                    showProgressDialog()
                }
            }

            RewardedAdState.DISPLAY_FAILED, RewardedAdState.LOAD_FAILED -> {
                rewardedAdManager?.cancel()
                showTimeOutDialog()
            }

            else -> {}
        }
    }

    /**
     * The first run, while the "is_requested_google_ump" preference is still false, sets the flag
     * and does a full load with a listener, which shows the ad once it is LOADED. Later runs only
     * preload, with no listener; loadOrShowAd attaches the listener later.
     */
    private fun loadRewardedAd() {
        rewardedAdManager = RewardedAdManager()
        if (!PrefsManager.getBoolean("is_requested_google_ump")) {
            PrefsManager.put("is_requested_google_ump", true)
            rewardedAdManager?.load(context as Activity, getBookSourceName(), bookManager.getAdPlacement(), buildAdParams(), object: RewardedAdListener {
                override fun onStateChanged(state: RewardedAdState, ad: MaxAd?) {
                    onAdStateChanged(state, ad)
                }
            })
        } else {
            rewardedAdManager?.preload(context as Activity, getBookSourceName(), bookManager.getAdPlacement(), buildAdParams())
        }
    }

    fun initAdsIfEligible() {
        // All five gates must pass: not already started, chapter still locked, adverts enabled in
        // config, a positive auct value, and the consent-requested preference already set.
        if (!initStarted && !bookManager.isChapterUnlocked() && MyApp.instance().configManager().isAdvertEnabled()) {
            if ((bookManager.getAdvertUnlockStr()?.auct ?: 0) > 0) {
                if (PrefsManager.getBoolean("is_requested_google_ump")) {
                    Logger.log(Companion.TAG, "Book advert init.")
                    initStarted = true
                    initAds()
                }
            }
        }
    }

    // Starts the ad SDK at most once
    private fun startAdSdk() {
        // getAndSet makes the check and the flag update one atomic step, so the two calls in
        // initAds cannot both pass.
        if (sdkStarted.getAndSet(true)) {
            return
        }
        Initializer.initAdSdk()
    }

    fun resetCompleteAdCount() {
        completeAdCount = 0
    }

    private fun dismissAllDialogs() {
        // All five dismissals run in one try, so an exception stops the remaining ones, but it is
        // only printed and never escapes to the ad callback or to onDestroy.
        try {
            dismissLoadingDialog()
            dismissTimeOutDialog()
            dismissProgressDialog()
            dismissNoRewardDialog()
            dismissCloseDialog()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun showLoadingDialog() {
        val dialog = AdCountDownLoadingFragmentDialog()
        countDownDialog = dialog
        countDownDialog?.setOnDismissListener {
            // A dismiss callback from a dialog that has since been replaced or cleared is ignored.
            // dismissLoadingDialog nulls the field before dismissing, so closing the dialog from
            // code never triggers the fallback dialogs below; only the user or the dialog's own
            // timeout does.
            if (countDownDialog !== dialog) return@setOnDismissListener
            Logger.log(Companion.TAG, "Ad loading dismiss, isReady: " + rewardedAdManager?.isReady())
            // When the ad is not ready, the pending request is cancelled. The user then sees a
            // time-out dialog if the wait expired, the no-reward dialog if some ads already count,
            // and otherwise the close-remain dialog.
            if (rewardedAdManager?.isReady() != true) {
                rewardedAdManager?.cancel()
                if (countDownDialog?.isTimeOut() == true) {
                    showTimeOutDialog()
                } else if (completeAdCount > 0) {
                    showNoRewardDialogDefault()
                } else {
                    showCloseRemainDialogDefault()
                }
            }
        }
        countDownDialog?.showInActivity(context)
    }

    private fun showCloseRemainDialogDefault() {
        showCloseRemainDialog(null, null)
    }

    /**
     * A null hostActivity means the dialog was opened over the book screen with no ad running, so
     * Confirm starts a new ad. With a host, Confirm resumes the paused ad countdown instead.
     */
    private fun showCloseRemainDialog(hostActivity: Activity?, closeView: RewardedAdCloseView?) {
        closeRemainDialog = AdCloseRemainDialog(hostActivity ?: context).apply {
            setActionListener(object : BaseContentFragmentDialog.Listener {
                override fun onClose() {
                    rewardedAdManager?.cancel()
                    // Even here, an ad whose countdown already ended is still credited. An early
                    // close gives up the round, resetting the count so the next attempt starts
                    // from zero.
                    if (closeView != null && closeView.countDownFinished) {
                        dismissCloseDialog()
                        if (hostActivity != null && !hostActivity.isDestroyed) {
                            hostActivity?.finish()
                        }

                        completeAdCount++
                        if (completeAdCount >= getAdCountTotal()) {
                            this@BookAdvertManager.activity.chapterUnlockHelper().onAdvertUnlocked()
                        } else {
                            showProgressDialog()
                        }
                    } else {
                        resetCompleteAdCount()
                        dismissCloseDialog()
                        if (hostActivity != null && !hostActivity.isDestroyed) {
                            hostActivity?.finish()
                        }
                    }
                }

                override fun onConfirm() {
                    if (hostActivity != null) {
                        closeView?.resumeCountDown()
                        dismissCloseDialog()
                    } else {
                        dismissCloseDialog()
                        loadOrShowAd()
                    }
                }
            })

            // Pauses the ad countdown while the dialog is visible; it is resumed only by Confirm.
            setOnShowListener {
                closeView?.pauseCountDown()
            }

            show()
        }
    }

    private fun dismissCloseDialog() {
        closeRemainDialog?.dismiss()
        closeRemainDialog = null
    }

    private fun dismissLoadingDialog() {
        // The field is cleared before dismissing so that the dismiss listener's identity check
        // fails and it does nothing.
        val dialog = countDownDialog
        countDownDialog = null
        dialog?.dismissAllowingStateLoss()
    }

    private fun dismissNoRewardDialog() {
        noRewardDialog?.dismiss()
        noRewardDialog = null
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }

    private fun showNoRewardDialogDefault() {
        showNoRewardDialog(null, null)
    }

    /**
     * Mirrors showCloseRemainDialog, but it tells the user how many ads remain and reports a
     * continue-watch event before retrying.
     */
    private fun showNoRewardDialog(hostActivity: Activity?, closeView: RewardedAdCloseView?) {
        noRewardDialog = AdNoRewardFragmentDialog(hostActivity ?: context).apply {
            // Remaining ads are the total minus the credited ones: 3 − 1 = 2.
            setRemainCount(getAdCountTotal() - completeAdCount)
            setActionListener(object : BaseContentFragmentDialog.Listener {
                override fun onClose() {
                    rewardedAdManager?.cancel()
                    if (closeView != null && closeView.countDownFinished) {
                        dismissNoRewardDialog()
                        if (hostActivity != null && !hostActivity.isDestroyed) {
                            hostActivity?.finish()
                        }

                        completeAdCount++
                        if (completeAdCount >= getAdCountTotal()) {
                            this@BookAdvertManager.activity.chapterUnlockHelper().onAdvertUnlocked()
                        } else {
                            showProgressDialog()
                        }
                    } else {
                        resetCompleteAdCount()
                        dismissNoRewardDialog()
                        if (hostActivity != null && !hostActivity.isDestroyed) {
                            hostActivity?.finish()
                        }
                    }
                }

                override fun onConfirm() {
                    if (hostActivity != null) {
                        closeView?.resumeCountDown()
                        dismissNoRewardDialog()
                    } else {
                        dismissNoRewardDialog()
                        BookManager.getInstance().getAdvertUnlockStr()?.let {
                            StatTracker.getInstance()
                                .reportContinueWatch(
                                    "${completeAdCount}/${it.aucn}",
                                    it.si,
                                    it.sn
                                )
                        }
                        loadOrShowAd()
                    }
                }
            })

            setOnShowListener {
                closeView?.pauseCountDown()
            }

            show()
        }
    }

    /**
     * Shown between ads when the round is not yet complete. A progress-show event is reported as
     * soon as the dialog is built. Confirm reports continue-watch and loads the next ad; Close
     * goes to the no-reward dialog rather than ending silently.
     */
    private fun showProgressDialog() {
        progressDialog = AdProgressFragmentDialog().apply {
            setProgress(getAdCountTotal(), completeAdCount)
            setActionListener(object : BaseContentFragmentDialog.Listener {
                override fun onConfirm() {
                    dismissProgressDialog()
                    BookManager.getInstance().getAdvertUnlockStr()?.let {
                        StatTracker.getInstance()
                            .reportContinueWatch(
                                "${completeAdCount}/${it.aucn}",
                                it.si,
                                it.sn
                            )
                    }
                    loadOrShowAd()
                }

                override fun onClose() {
                    dismissProgressDialog()
                    showNoRewardDialogDefault()
                }
            })

            BookManager.getInstance().getAdvertUnlockStr()?.let {
                StatTracker.getInstance()
                    .reportProgressShow("$completeAdCount/${it.aucn}", it.si, it.sn)
            }
        }
        progressDialog?.showInActivity(context)
    }

    private fun showTimeOutDialog() {
        timeOutDialog = AdLoadingTimeOutFragmentDialog().apply {
            setActionListener(object : BaseContentFragmentDialog.Listener {
                override fun onConfirm() {
                    dismissTimeOutDialog()
                    loadOrShowAd()
                }

                // Closing the time-out dialog returns to the progress dialog only if some ads
                // already count; with none, the flow simply ends.
                override fun onClose() {
                    dismissTimeOutDialog()
                    if (completeAdCount > 0) {
                        showProgressDialog()
                    }
                }
            })
        }
        timeOutDialog?.showInActivity(context)
    }

    private fun getBookSourceName(): String {
        return BehaviorBookSource.currentSource()
    }

    private fun getAdCountTotal(): Int {
        // Total ads required for unlocking; it is 0 when no unlock info is available.
        return bookManager.getAdvertUnlockStr()?.aucn ?: 0
    }

    /**
     * Dialogs are closed before the ad manager is destroyed. Clearing the field makes a later
     * loadOrShowAd build a new manager through initAds.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAllDialogs()
        rewardedAdManager?.destroy()
        rewardedAdManager = null
    }

    /**
     * The loading dialog is shown whenever no ad is ready, including when there is no manager.
     * With no manager, initAds may create one at once, but only if the SDK is already initialized,
     * so the second null check then loads and shows. Otherwise only the loading dialog appears,
     * and its dismissal handles the missing ad.
     */
    fun loadOrShowAd() {
        if (rewardedAdManager?.isReady() != true) {
            showLoadingDialog()
        }

        if (rewardedAdManager == null) {
            initAds()
        }
        if (rewardedAdManager != null) {
            rewardedAdManager?.loadAndShow(
                getBookSourceName(),
                bookManager.getAdPlacement(),
                buildAdParams(),
                activity,
                object : RewardedAdListener {
                    override fun onStateChanged(state: RewardedAdState, ad: MaxAd?) {
                        onAdStateChanged(state, ad)
                    }
                })
        }
    }

    /**
     * Captures the current book and chapter ids and titles from bookManager at call time, so each
     * request carries the chapter being unlocked.
     */
    private fun buildAdParams(): AdParams {
        return AdParams(
            bookManager.getBookId(),
            bookManager.getBookTitle(),
            bookManager.getChapterId(),
            bookManager.getChapterTitle()
        )
    }

    companion object {
        const val TAG = "BookAdvertManager"
    }
}
