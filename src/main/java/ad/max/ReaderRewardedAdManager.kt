/*
 * Manages rewarded ads for unlocking reader chapters through two AppLovin MAX slots, primary and
 * backup, where isUsingPrimaryAd picks the active slot that is loaded, shown and reported to the
 * RewardedAdStateListener. Ad unit ids come from refreshAdUnitIds, which pairs a configured unit
 * with a fallback unit, and both SDK listeners funnel every callback into shared handle methods
 * tagged with the slot that fired. A failed load either schedules a delayed retry on mainHandler,
 * flips the active slot, or stages a switch to the fallback unit that checkAdSwitch completes
 * after the showing ad is hidden. Each request, fill, show, click and close is reported to
 * EventReporter as a map and to BDBehaviorUtils as an AdvertBehavior, using the traceId, bookId
 * and chapter stored by the chapter entry points.
 */
package ad.max

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AdvertBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.data.model.RewardsAdUnitIdResponse
import com.brirevik.android.app.ui.page.book.manager.BookManager
import java.util.concurrent.TimeUnit

class ReaderRewardedAdManager {
    /**
     * Receives LOADED, DISPLAYED, DISPLAY_FAILED, LOAD_FAILED and COMPLETE; set by showForChapter
     * or showOrPreloadForChapter and cleared by clearAdListener or release.
     */
    private var adStateListener: RewardedAdStateListener? = null
    /**
     * May be the same object as backupAd when both slots hold one unit id, because instances come
     * from MaxRewardedAd.getInstance.
     */
    private var primaryAd: MaxRewardedAd? = null
    private var backupAd: MaxRewardedAd? = null
    /**
     * True from a loadAd call until that slot's load succeeds or fails; preloadAd will not start a
     * load while either flag is set.
     */
    private var primaryLoading = false
    private var backupLoading = false

    /**
     * Counts delayed retries after ordinary load failures; reaching fallbackRetryLimit ends the
     * retry cycle, and preloadAd stays idle while either counter is nonzero.
     */
    private var primaryRetryCount = 0
    private var backupRetryCount = 0

    /**
     * Selects the slot used for loading, showing and most notifications; DISPLAYED and
     * DISPLAY_FAILED go out only for this slot, and the other slot's LOADED is forwarded only when
     * it flips to become active.
     */
    private var isUsingPrimaryAd = true
    /**
     * Set when switchToFallbackAd starts loading the fallback in the inactive slot; checkAdSwitch
     * consumes it once the showing ad is hidden.
     */
    private var switchPending = false

    /**
     * Zero means no load was started since the slot's last destroy, in which case fill time is
     * recorded as 0.
     */
    private var primaryLoadStartTime = 0L
    private var backupLoadStartTime = 0L
    /**
     * Set on display and read on hide to compute how long the ad stayed on screen.
     */
    private var adShowTime = 0L

    /**
     * Milliseconds from loadAd to fill or failure for each slot; reported as fill_time unless
     * trackAdEvent is given a positive explicit duration.
     */
    private var primaryFillTime = 0L
    private var backupFillTime = 0L

    private var chapter: SplitChapter? = null

    /**
     * Replaced by an advertise space id from the app view model whenever resolveAdUnitId finds
     * one; otherwise the initial value stays.
     */
    private var fallbackAdUnit = "YOUR_FALLBACK_AD_UNIT_ID"

    private var traceId: String = ""

    private var bookId: String = ""

    /**
     * Non-null from onAdDisplayed until onAdHidden; while set, slot flips and LOADED notifications
     * are suppressed.
     */
    private var currentShowAdUnitId: String? = null

    /**
     * adPosition is sent as ad_position in EventReporter maps and as the placement passed to
     * showAd, while AdvertBehavior records carry chapterUnlockPosition instead.
     */
    private val adType = "reward"
    private val adPosition = "chapter_unlock"

    /**
     * Set through setAdStage, sent only with close events, then cleared in handleAdHidden.
     */
    private var adStage: String = ""

    /**
     * Binds to the creating thread's looper when it has one, else to the main looper; delayed load
     * retries run on it and release removes any still queued.
     */
    private val mainHandler = Handler(
        if (Looper.myLooper() == null) Looper.getMainLooper() else Looper.myLooper()!!
    )

    /**
     * Unit ids for each slot, assigned by refreshAdUnitIds and overwritten with fallbackAdUnit by
     * switchToFallbackAd.
     */
    private var primaryAdUnit: String? = ""
    private var backupAdUnit: String? = ""

    /**
     * Distinct non-fallback unit ids that checkAdSwitch has recorded as switch targets; once it
     * holds maxUniqueAdUnits entries, switches to further new units are refused.
     */
    private val uniqueAdUnits = mutableSetOf<String>()
    private val maxUniqueAdUnits = 6
    /**
     * Set when the fallback unit itself fails or is already showing; it puts the fallback first in
     * refreshAdUnitIds and makes checkAdSwitch reload instead of flipping slots. Any successful
     * load clears it.
     */
    private var fallbackPending = false

    /**
     * Picks the first remote entry with space type 1 and ad type 1 and pairs its unit with the
     * fallback; the first element of the pair goes to the active slot, the second to the inactive
     * one. Example: with fallbackPending false and the backup slot active, backupAdUnit gets the
     * configured unit and primaryAdUnit the fallback; with fallbackPending true the active slot
     * gets the fallback.
     */
    fun refreshAdUnitIds() {
        val advertiseSpace =
            Initializer.rewardsAdUnitIds?.getAd()?.firstOrNull { it.getAdSpaceType() == 1 && it.getAdType() == 1 }
        val adUnitId = resolveAdUnitId(advertiseSpace)
        val list = if (fallbackPending) {
            fallbackAdUnit to adUnitId
        } else {
            adUnitId to fallbackAdUnit
        }
        if (isUsingPrimaryAd) {
            primaryAdUnit = list.first
            backupAdUnit = list.second
        } else {
            backupAdUnit = list.first
            primaryAdUnit = list.second
        }
    }

    /**
     * Returns the remote unit id when it is non-empty. Otherwise it finds the first app advertise
     * space with type 1, space type 1 and a non-empty id, stores that id into fallbackAdUnit and
     * returns it, so the fallback changes as a side effect; in this path both slots end up holding
     * the same unit.
     */
    private fun resolveAdUnitId(advertiseSpace: RewardsAdUnitIdResponse.ADInfo?): String {
        val originalAdUnitID = advertiseSpace?.getAdUnitid()
        if (originalAdUnitID != null && originalAdUnitID.isNotEmpty()) {
            return originalAdUnitID
        }
        val advertSpaceList = MyApp.getInstance().myAppViewModel.getAdvertiseSpaces()
        val space = advertSpaceList.firstOrNull {
            it.advertiseType == 1 && it.advertiseSpaceType == 1  && !TextUtils.isEmpty(it.advertiseSpaceId)
        }
        val advertiseSpaceId = space?.advertiseSpaceId
        if (advertiseSpaceId != null && !TextUtils.isEmpty(advertiseSpaceId)) {
            fallbackAdUnit = advertiseSpaceId
        }
        return fallbackAdUnit
    }

    /**
     * Forwards each SDK callback with isPrimary true; backupAdListener mirrors it with false, so
     * the shared handlers can tell which slot fired.
     */
    private val primaryAdListener: MaxRewardedAdListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(maxAd: MaxAd) {
            handleAdLoaded(maxAd, true)
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            handleAdDisplayed(maxAd, true)
        }

        override fun onAdHidden(maxAd: MaxAd) {
            handleAdHidden(maxAd, true)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            handleAdClicked(maxAd, true)
        }

        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            logUserRewarded(maxAd, maxReward, true)
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
            handleAdDisplayFailed(maxAd, maxError, true)
        }

        override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {
            handleAdLoadFailed(adUnitId, maxError, true)
        }
    }

    private val backupAdListener: MaxRewardedAdListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(maxAd: MaxAd) {
            handleAdLoaded(maxAd, false)
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            handleAdDisplayed(maxAd, false)
        }

        override fun onAdHidden(maxAd: MaxAd) {
            handleAdHidden(maxAd, false)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            handleAdClicked(maxAd, false)
        }

        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            logUserRewarded(maxAd, maxReward, false)
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
            handleAdDisplayFailed(maxAd, maxError, false)
        }

        override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {
            handleAdLoadFailed(adUnitId, maxError, false)
        }
    }

    /**
     * Ends the slot's load, clears its retry counter, records fill time and reports a successful
     * fill before deciding whether to notify. If nothing is showing, the active slot is not ready
     * and the slot that just loaded is the inactive one, the slots flip and LOADED is sent; a load
     * on the active slot sends LOADED directly. A load on the inactive slot while the active one
     * is ready is only cached.
     */
    private fun handleAdLoaded(ad: MaxAd, isPrimary: Boolean) {
        if (isPrimary) {
            primaryLoading = false
            primaryRetryCount = 0  // 重置重试次数
            primaryFillTime = if (primaryLoadStartTime != 0L) {
                System.currentTimeMillis() - primaryLoadStartTime
            } else {
                0L
            }
        } else {
            backupLoading = false
            backupRetryCount = 0  // 重置重试次数
            backupFillTime = if (backupLoadStartTime != 0L) {
                System.currentTimeMillis() - backupLoadStartTime
            } else {
                0L
            }
        }

        trackAdEvent(fillEvent, ad, isPrimary)

        // Any successful fill, on either slot, ends the fallback-first ordering used by
        // refreshAdUnitIds and the reload branch in checkAdSwitch.
        fallbackPending = false

        // 检查广告优先级切换逻辑
        val isShowingAd = currentShowAdUnitId != null
        val currentActiveAdReady = if (isUsingPrimaryAd) isPrimaryReady() else isBackupReady()
        // True only when the slot that just loaded is the inactive one, so a load on the active
        // slot never causes a flip.
        val otherAdReady = if (!isPrimary && isUsingPrimaryAd) isBackupReady() else if (isPrimary && !isUsingPrimaryAd) isPrimaryReady() else false
        
        if (!isShowingAd && !currentActiveAdReady && otherAdReady) {
            // 当前激活的广告没准备好但另一个准备好了，进行切换
            isUsingPrimaryAd = !isUsingPrimaryAd
            Log.d("ReaderRewardedAdManager", "handleAdLoaded: Switching to fallback ad, now using: ${if (isUsingPrimaryAd) "Primary" else "Backup"}")
            adStateListener?.onRewardedAdStateChanged(RewardedAdState.LOADED, ad)
        } else if (!isShowingAd && isPrimary == isUsingPrimaryAd) {
            // 广告准备就绪且是当前激活的广告
            adStateListener?.onRewardedAdStateChanged(RewardedAdState.LOADED, ad)
        }

        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad loaded: $ad")
    }

    /**
     * Marks the ad as showing, which holds back flips until handleAdHidden, and starts the display
     * timer. DISPLAYED and behavior report 1 go out only when the active slot is the one
     * displayed.
     */
    private fun handleAdDisplayed(ad: MaxAd, isPrimary: Boolean) {
        currentShowAdUnitId = ad.adUnitId
        Log.d(TAG, "handleAdDisplayed: curShow adUnitId=$currentShowAdUnitId")

        // 记录广告开始展示的时间
        adShowTime = System.currentTimeMillis()
        
        trackAdEvent(showEvent, ad, isPrimary)
        
        if (isPrimary == isUsingPrimaryAd) {
            adStateListener?.onRewardedAdStateChanged(RewardedAdState.DISPLAYED, ad)
            BehaviorOnlineManager.singleton().reportAdBehavior(1)
        }

        Log.d(TAG, "handleAdDisplayed: Triggering ad unit optimization with revenue=${ad.revenue}")
        
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad displayed: $ad")
    }

    /**
     * The display duration is passed as loadTime, so the close event's fill_time holds
     * milliseconds on screen, for example 30000 for an ad shown for 30 s. The close is reported
     * before adStage is cleared because trackAdEvent reads adStage for close events; checkAdSwitch
     * then completes a pending switch or preloads the active slot.
     */
    private fun handleAdHidden(ad: MaxAd, isPrimary: Boolean) {
        // 计算广告展示时长并上报关闭事件
        val adShowDuration = System.currentTimeMillis() - adShowTime
        trackAdEvent(closeEvent, ad, isPrimary, loadTime = adShowDuration)
        
        // 重置展示时间戳
        adShowTime = 0L
        currentShowAdUnitId = null  // 清理当前显示广告ID
        
        Log.d(TAG, "handleAdHidden: Ad show completed, resetting adShowTime")
        
        adStateListener?.onRewardedAdStateChanged(RewardedAdState.COMPLETE, ad)
        BehaviorOnlineManager.singleton().reportAdBehavior(2)
        checkAdSwitch()

        // 重置广告阶段
        adStage = ""

        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad hidden: $ad")
    }

    private fun handleAdClicked(ad: MaxAd, isPrimary: Boolean) {
        trackAdEvent(clickEvent, ad, isPrimary)
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad clicked: $ad")
    }

    private fun logUserRewarded(ad: MaxAd, reward: MaxReward, isPrimary: Boolean) {
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad user rewarded: $ad, reward: $reward")
    }

    /**
     * Reported as a failed show carrying the error; the listener hears DISPLAY_FAILED only for the
     * active slot, and nothing is reloaded here.
     */
    private fun handleAdDisplayFailed(ad: MaxAd, error: MaxError, isPrimary: Boolean) {
        trackAdEvent(showEvent, ad, isPrimary, false, error)
        if (isPrimary == isUsingPrimaryAd) {
            adStateListener?.onRewardedAdStateChanged(RewardedAdState.DISPLAY_FAILED, ad)
        }
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad display failed: $error")
    }

    /**
     * Resolves a failed load in one of three ways. If the slot's counter already equals
     * fallbackRetryLimit, the cycle ends: an active slot with nothing showing sends LOAD_FAILED
     * and flips, and the counter resets. Codes 204, -5001 and -5603 go to handleAdTrigger without
     * counting a retry. Any other code sends LOAD_FAILED for the active slot, increments the
     * counter and reloads the same instance after retryDelaySeconds.
     */
    private fun handleAdLoadFailed(adUnitId: String, error: MaxError, isPrimary: Boolean) {
        val adTypeName = if (isPrimary) "Primary" else "Backup"
        val errorCode = error.code
        val errorMsg = error.message ?: "Unknown error"
        
        Log.w(TAG, "handleAdLoadFailed: $adTypeName ad failed - adUnitId=$adUnitId, errorCode=$errorCode, errorMessage=$errorMsg")
        Log.d(TAG, "handleAdLoadFailed: isUsingPrimaryAd=$isUsingPrimaryAd, currentAdUnit=${getCurrentAdUnitId()}")
        
        // 根据是主广告还是备用广告来处理加载状态
        var loadTime = 0L
        if (isPrimary) {
            primaryLoading = false
            if (primaryLoadStartTime != 0L) {
                 loadTime = System.currentTimeMillis() - primaryLoadStartTime
                Log.d(TAG, "handleAdLoadFailed: Primary ad load time: ${loadTime}ms")
            }
            primaryFillTime = loadTime
        } else {
            backupLoading = false
            if (backupLoadStartTime != 0L) {
                loadTime = System.currentTimeMillis() - backupLoadStartTime
                Log.d(TAG, "handleAdLoadFailed: Backup ad load time: ${loadTime}ms")
            }
            backupFillTime = loadTime
        }

        trackAdEvent(fillEvent, null, isPrimary, isSuccess = false, error = error)

        val retryCount = if (isPrimary) primaryRetryCount else backupRetryCount
        Log.d(TAG, "handleAdLoadFailed: Current retry count for $adTypeName ad: $retryCount")
        
        // 如果当前广告单元已经达到最大重试次数，则直接切换到fallback广告
        if (retryCount == fallbackRetryLimit) {
            Log.d(TAG, "handleAdLoadFailed: Max retry reached for $adTypeName ad, triggering fallback logic")
            
            // 只有当前使用的广告失败时才通知状态变更
            if (isPrimary == isUsingPrimaryAd) {
                Log.d(TAG, "handleAdLoadFailed: Showing ad as fallback (active ad failed)")
                // 检查是否有正在显示的广告
                val isShowingAd = currentShowAdUnitId != null
                // While an ad is on screen the active slot is left unchanged, but the counter is
                // still reset below.
                if (!isShowingAd) {
                    adStateListener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
                    // 立即切换到另一个广告单元
                    isUsingPrimaryAd = !isUsingPrimaryAd
                    Log.d(TAG, "handleAdLoadFailed: Switching active ad to: ${if (isUsingPrimaryAd) "Primary" else "Backup"}")
                }
            } else {
                Log.d(TAG, "handleAdLoadFailed: Non-active ad failed, no immediate action needed")
            }
            
            // 重置重试计数，为下一个广告单元准备
            if (isPrimary) {
                primaryRetryCount = 0
            } else {
                backupRetryCount = 0
            }
            Log.d(TAG, "handleAdLoadFailed: Retry count reset to 0 for $adTypeName ad")
            return
        }

        // 处理特定的错误代码
        val errorCode2 = error.code
        // These codes skip the retry counter and take the fallback path instead of a timed retry.
        if (isRetryableErrorCode(errorCode2)) {
            Log.d(TAG, "handleAdLoadFailed: Error code $errorCode2")
            handleAdTrigger(adUnitId)
            return
        }
        
        Log.d(TAG, "handleAdLoadFailed: Error code $errorCode2 is normal load failure")

        // 只有当前使用的广告失败时才通知状态变更
        if (isPrimary == isUsingPrimaryAd) {
            Log.d(TAG, "handleAdLoadFailed: Active $adTypeName ad failed, notifying listener")
            adStateListener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
        } else {
            Log.d(TAG, "handleAdLoadFailed: Non-active $adTypeName ad failed, no listener notification")
        }

        // 增加重试次数
        if (isPrimary) {
            primaryRetryCount++
        } else {
            backupRetryCount++
        }
        
        val currentRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
        // retryDelaySeconds of 2 gives 2000 ms.
        val retryDelayMs = TimeUnit.SECONDS.toMillis(retryDelaySeconds)
        Log.d(TAG, "handleAdLoadFailed: Incrementing retry count for $adTypeName ad to $currentRetryCount, retrying in ${retryDelayMs}ms")
        
        // 使用Handler延迟重试
        mainHandler.postDelayed({
            Log.d(TAG, "handleAdLoadFailed: Starting delayed retry for $adTypeName ad (attempt $currentRetryCount)")
            if (isPrimary) {
                loadPrimaryAd(false)
            } else {
                loadBackupAd(false)
            }
        }, retryDelayMs)

        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad load failed: $error")
    }

    /**
     * Handles a retryable failure by which unit failed. If the fallback itself failed and nothing
     * is showing, LOAD_FAILED is sent and the slots flip; if both slots already hold the fallback,
     * the same happens when nothing is showing. Otherwise switchToFallbackAd runs, which for a
     * fallback that failed during a show only sets fallbackPending.
     */
    private fun handleAdTrigger(adUnitId: String) {
        if (currentShowAdUnitId == null && adUnitId == fallbackAdUnit) {
            adStateListener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            // 立即切换到另一个广告单元
            isUsingPrimaryAd = !isUsingPrimaryAd
            Log.d(TAG, "handleAdTrigger: Fallback ad unit failed to load, switching to: $fallbackAdUnit")
        } else if (primaryAdUnit == fallbackAdUnit && backupAdUnit == fallbackAdUnit) {
            // 如果主广告和备用广告都是fallback且都失败了，也需要处理
            if (currentShowAdUnitId == null) {
                adStateListener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
                // 立即切换到另一个广告单元
                isUsingPrimaryAd = !isUsingPrimaryAd
                Log.d(TAG, "handleAdTrigger: Both ad units are fallback and failed, switching active ad")
            }
        } else {
            // 触发fallback切换过程
            switchToFallbackAd(adUnitId)
            Log.d(TAG, "handleAdTrigger: Triggering switch to fallback ad unit: $fallbackAdUnit")
        }
    }

    private fun isRetryableErrorCode(code: Int) =
        code == 204 || code == -5001 || code == -5603

    // 检查是否可以使用更多adUnit（还没达到6个上限）
    private fun canUseAdUnit(adUnitId: String): Boolean {
        // 如果是fallback，总是可以使用
        if (adUnitId == fallbackAdUnit) return true
        
        // 如果已经使用过这个adUnit，可以继续使用（重新加载）
        if (adUnitId in uniqueAdUnits) return true
        
        // 如果还没达到上限，可以使用新的adUnit
        return uniqueAdUnits.size < maxUniqueAdUnits
    }

    /**
     * Checks the inactive slot's unit: null is refused, the fallback and units already recorded
     * are allowed, and a new unit is allowed only while fewer than maxUniqueAdUnits are recorded;
     * with 6 recorded, a seventh distinct unit returns false.
     */
    private fun canSwitchAdUnit(): Boolean {
        val nextAdUnitId = if (isUsingPrimaryAd) backupAdUnit else primaryAdUnit
        if (nextAdUnitId == null) return false
        if (nextAdUnitId == fallbackAdUnit) return true
        if (nextAdUnitId in uniqueAdUnits) return true
        return uniqueAdUnits.size < maxUniqueAdUnits
    }

    /**
     * Puts the fallback unit into the inactive slot, starts a destroying load of it and marks
     * switchPending for checkAdSwitch. When the fallback is already showing or is the unit that
     * failed, nothing is loaded; fallbackPending is set instead, so the next refreshAdUnitIds
     * gives the fallback to the active slot.
     */
    private fun switchToFallbackAd(adUnitId: String) {
        Log.d(TAG, "switchToFallbackAd: Starting fallback switch, isUsingPrimaryAd=$isUsingPrimaryAd, fallbackAdUnit=$fallbackAdUnit")
        if (fallbackAdUnit == currentShowAdUnitId) {
            Log.d(TAG, "switchToFallbackAd: Current ad unit is already fallback, no switch needed")
            fallbackPending = true
            return
        }
        if (fallbackAdUnit == adUnitId) {
            Log.d(TAG, "switchToFallbackAd: Requested ad unit is fallback, no switch needed")
            fallbackPending = true
            return
        }
        if (isUsingPrimaryAd) {
            backupAdUnit = fallbackAdUnit
            Log.d(TAG, "switchToFallbackAd: Setting backupAdUnit to fallback=$backupAdUnit, loading backup ad")
            loadBackupAd()
        } else {
            primaryAdUnit = fallbackAdUnit
            Log.d(TAG, "switchToFallbackAd: Setting primaryAdUnit to fallback=$primaryAdUnit, loading primary ad")
            loadPrimaryAd()
        }
        switchPending = true
    }

    /**
     * Runs after each hide. With a pending, allowed switch the inactive slot's unit is recorded
     * unless it is the fallback; if fallbackPending is set the inactive slot is destroyed and the
     * active one reloaded when not ready, without flipping, otherwise the slots flip and the
     * previously active instance is destroyed. A pending switch that canSwitchAdUnit refuses is
     * dropped, and with none pending the active slot is reloaded, keeping its instance, when not
     * ready.
     */
    private fun checkAdSwitch() {
        if (switchPending && canSwitchAdUnit()) {
            val targetAdUnitId = if (isUsingPrimaryAd) backupAdUnit else primaryAdUnit
            targetAdUnitId?.let { adUnitId ->
                // 更新已使用的adUnit集合（fallback不计入）
                if (adUnitId != fallbackAdUnit && adUnitId !in uniqueAdUnits) {
                    uniqueAdUnits.add(adUnitId)
                }
                if (fallbackPending) {
                    if (isUsingPrimaryAd) {
                        destroyBackupAd()
                    } else{
                        destroyPrimaryAd()
                    }
                    val isAdReady = if (isUsingPrimaryAd) isPrimaryReady() else isBackupReady()
                    if (!isAdReady) {
                        if (isUsingPrimaryAd) {
                            loadPrimaryAd(false)
                        } else {
                            loadBackupAd(false)
                        }
                    }
                    Log.d(TAG, "Fallback switch failed")
                } else {
                    // The slot holding the staged unit becomes active for the next show, and the
                    // slot whose ad was just shown is destroyed.
                    isUsingPrimaryAd = !isUsingPrimaryAd
                    if (isUsingPrimaryAd) {
                        destroyBackupAd()
                    } else {
                        destroyPrimaryAd()
                    }
                    Log.d(TAG, "Ad switched to: $adUnitId, unique adUnits used: ${uniqueAdUnits.size}/$maxUniqueAdUnits, now using: ${if (isUsingPrimaryAd) "Primary" else "Backup"}")
                }
                switchPending = false
            }
        } else if (switchPending && !canSwitchAdUnit()) {
            // 无法切换，保持当前广告继续工作
            switchPending = false
            Log.d(TAG, "Cannot switch - max unique adUnits reached (${uniqueAdUnits.size}/$maxUniqueAdUnits)")
        } else {
            // 检查当前激活的广告是否就绪，如果不就绪则开始加载
            val isCurrentAdReady = if (isUsingPrimaryAd) isPrimaryReady() else isBackupReady()
            if (!isCurrentAdReady) {
                if (isUsingPrimaryAd) {
                    loadPrimaryAd(false)
                } else {
                    loadBackupAd(false)
                }
                Log.d(TAG, "Preloading current ad unit: ${getCurrentAdUnitId()}")
            }
        }
    }

    /**
     * Builds one event for both reporting channels. ad_unit comes from the slot field rather than
     * the MaxAd, so a failed fill with a null ad still carries a unit while the network fields are
     * null and ecpm is the text null in both records, with ecpm_num 0.0. fill_time is loadTime
     * when positive, else the slot's recorded fill time.
     */
    private fun trackAdEvent(
        eventType: String,
        ad: MaxAd?,
        isPrimary: Boolean,
        isSuccess: Boolean = true,
        error: MaxError? = null,
        loadTime: Long = 0L,

    ) {
        val currentAdUnitId = if (isPrimary) primaryAdUnit else backupAdUnit
        val fillTime =
            if (isPrimary) primaryFillTime else backupFillTime

        val eventParams = HashMap<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", currentAdUnitId)
            put("fill_ssp", ad?.networkName)  // 广告平台名称
            put("placement_id", ad?.networkPlacement)  // 广告位ID
            put("ecpm", "${ad?.revenue}")  // 收益
            put("is_success", isSuccess)
            put("trace_id", traceId)
            put("book_id", bookId)
            put("book_chapter_num", chapter?.chapterNumber)
            put("exp_name", BookManager.getInstance().getAdvertUnlock()?.abTest)
            put("exp_grp_name", BookManager.getInstance().getAdvertUnlock()?.abGroupTest)
            put("user_policy_name", BookManager.getInstance().getAdvertUnlock()?.layerStrategy)
            put("user_stratification_name", BookManager.getInstance().getAdvertUnlock()?.userStratificationName)
            putAll(buildChapterParams(chapter))
            error?.let {
                put("fail_reason", formatErrorReason(it))
            }
            put("fill_time", if (loadTime > 0) loadTime else fillTime)
            
            if (eventType == closeEvent) {
                put("ad_stage", adStage)
            }
        }
        when (eventType) {
            fillEvent -> EventReporter.reportAdsFill(eventParams)
            showEvent -> EventReporter.reportAdsShow(eventParams)
            clickEvent -> EventReporter.reportAdsClick(eventParams)
            closeEvent -> EventReporter.reportAdsClose(eventParams)
        }

        val advertBehavior = AdvertBehavior().apply {
            // Inside apply these unqualified names resolve to the AdvertBehavior receiver first;
            // the manager's own values are reached through this@ReaderRewardedAdManager.
            adPosition = (chapterUnlockPosition)
            adType = (this@ReaderRewardedAdManager.adType)
            adUnit = (currentAdUnitId)
            this.fillTime = (if (loadTime > 0) loadTime else fillTime)
            fillSsp = (ad?.networkName)
            placementId = (ad?.networkPlacement)
            ecpm = (ad?.revenue.toString())
            ecpm_num = (ad?.revenue?:0.0)
            this.isSuccess = (isSuccess)
            traceId = (this@ReaderRewardedAdManager.traceId)
            bookId = (this@ReaderRewardedAdManager.bookId)
            bookChapterNum = (this@ReaderRewardedAdManager.chapter?.chapterNumber ?: 0)
            error?.let {
                errorReason = (formatErrorReason(it))
            }
            ab_test = (BookManager.getInstance().getAdvertUnlock()?.abTest)
            ab_test_name = (BookManager.getInstance().getAdvertUnlock()?.abGroupTest)
            layer_strategy = (BookManager.getInstance().getAdvertUnlock()?.layerStrategy)
            user_stratification_name = (BookManager.getInstance().getAdvertUnlock()?.userStratificationName)
            
            if (eventType == closeEvent) {
                adStage = (this@ReaderRewardedAdManager.adStage)
            }
        }

        when (eventType) {
            fillEvent -> BDBehaviorUtils.adsFill(advertBehavior)
            showEvent -> BDBehaviorUtils.adsShow(advertBehavior)
            clickEvent -> BDBehaviorUtils.adsClick(advertBehavior)
            closeEvent -> BDBehaviorUtils.adsClose(advertBehavior)
        }
    }

    /**
     * Reports a load request for the slot on both channels with the same context fields as
     * trackAdEvent but no fill, network or error data; each load method calls it right after
     * loadAd.
     */
    private fun trackAdRequest(isPrimary: Boolean) {
        val currentAdUnitId = if (isPrimary) primaryAdUnit else backupAdUnit

        val eventParams = HashMap<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", currentAdUnitId)
            put("trace_id", traceId)
            put("book_id", bookId)
            put("book_chapter_num", chapter?.chapterNumber)
            put("exp_name", BookManager.getInstance().getAdvertUnlock()?.abTest)
            put("exp_grp_name", BookManager.getInstance().getAdvertUnlock()?.abGroupTest)
            put("user_policy_name", BookManager.getInstance().getAdvertUnlock()?.layerStrategy)
            put("user_stratification_name", BookManager.getInstance().getAdvertUnlock()?.userStratificationName)
            putAll(buildChapterParams(chapter))
        }
        EventReporter.reportAdsRequest(eventParams)

        val advertBehavior = AdvertBehavior().apply {
            adPosition = (chapterUnlockPosition)
            adType = (this@ReaderRewardedAdManager.adType)
            adUnit = (currentAdUnitId)
            traceId = (this@ReaderRewardedAdManager.traceId)
            bookId = (this@ReaderRewardedAdManager.bookId)
            bookChapterNum = (this@ReaderRewardedAdManager.chapter?.chapterNumber ?: 0)
            ab_test = (BookManager.getInstance().getAdvertUnlock()?.abTest)
            ab_test_name = (BookManager.getInstance().getAdvertUnlock()?.abGroupTest)
            layer_strategy = (BookManager.getInstance().getAdvertUnlock()?.layerStrategy)
            user_stratification_name = (BookManager.getInstance().getAdvertUnlock()?.userStratificationName)
        }
        BDBehaviorUtils.adsRequest(advertBehavior)
    }

    /**
     * Stops state callbacks without touching loads, so ads keep loading and caching for a later
     * listener.
     */
    fun clearAdListener() {
        adStateListener = null
    }
    
    /**
     * 后台预加载当前激活的广告
     */
    fun preloadAd() {
        // Returns while either retry counter is nonzero, so a scheduled retry is not replaced;
        // otherwise, when neither slot is loading and the active ad is not ready, ids are
        // refreshed and the active slot gets a destroying load.
        if (primaryRetryCount != 0) return
        if (backupRetryCount != 0) return
        if (!primaryLoading && !backupLoading && !isCurrentAdReady()) {
            refreshAdUnitIds()
            loadCurrentAd()
        }
    }

    /**
     * Clears the backup slot and its load bookkeeping, destroying the SDK object only when
     * primaryAd is a different instance. Zeroing the retry counter here is why loads that must
     * keep counting pass isDestroyCurrent false.
     */
    fun destroyBackupAd() {
        // The SDK gives one instance per unit, so both slots can hold the same ad; it is
        // destroyed only once the other slot no longer holds it.
        if (backupAd !== primaryAd) {
            backupAd?.setListener(null)
            backupAd?.destroy()
        }
        backupAd = null
        backupLoading = false
        backupRetryCount = 0
        backupLoadStartTime = 0L  // 重置备用广告加载开始时间
        backupFillTime = 0L
    }

    /**
     * Mirror of destroyBackupAd for the primary slot; the identity check keeps a shared instance
     * alive for the backup slot.
     */
    fun destroyPrimaryAd() {
        if (primaryAd !== backupAd) {
            primaryAd?.setListener(null)
            primaryAd?.destroy()
        }
        primaryAd = null
        primaryLoading = false
        primaryRetryCount = 0
        primaryLoadStartTime = 0L  // 重置主要广告加载开始时间
        primaryFillTime = 0L
    }

    /**
     * 释放所有资源，清理状态
     */
    fun release() {
        // 清理 Handler 消息队列，防止内存泄漏
        mainHandler.removeCallbacksAndMessages(null)
        
        // 销毁广告
        primaryAd?.setListener(null)
        // Revenue listeners are cleared along with event listeners before each instance is
        // destroyed.
        primaryAd?.setRevenueListener(null)
        primaryAd?.destroy()
        primaryAd = null
        
        backupAd?.setListener(null)
        backupAd?.setRevenueListener(null)
        backupAd?.destroy()
        backupAd = null
        
        // 重置状态
        adStateListener = null
        // Returns to primary-active with no pending switch and no recorded units; the slot unit
        // ids, fallbackPending and the chapter context are kept.
        isUsingPrimaryAd = true
        switchPending = false
        uniqueAdUnits.clear()
        primaryLoading = false
        backupLoading = false
        primaryRetryCount = 0
        backupRetryCount = 0
        adShowTime = 0L
        currentShowAdUnitId = null
    }

    /**
     * 展示广告
     * @param activity 当前Activity
     * 
     * 注意：调用前应确保广告已加载，可通过isPrimaryReady()或isBackupReady()检查状态
     */
    fun showRewardedAd(activity: Activity?) {
        // A null, finishing or destroyed activity shows nothing. The active slot's ad is shown
        // with adPosition as placement without a readiness check, a null slot shows nothing, and
        // results arrive through the slot listener.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        val targetAd = getCurrentAd()
        targetAd?.showAd(adPosition, activity)
    }

    /**
     * 广告已缓存则直接展示，否则后台预加载
     */
    fun showOrPreloadForChapter(traceId: String, bookId: String, chapter: SplitChapter?, activity: Activity?, listener: RewardedAdStateListener) {
        // Stores the context used by later reports and the listener, then reports a should-show
        // event whose is_cache tells whether the active ad was ready. A ready ad is shown at once;
        // otherwise preloadAd may start a load whose fill reaches the listener as LOADED.
        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter
        this.adStateListener = listener

        val eventParams = HashMap<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", getCurrentAdUnitId())
            put("is_cache", isCurrentAdReady())
            put("trace_id", traceId)
            put("book_id", bookId)
            put("book_chapter_num", chapter?.chapterNumber)
            putAll(buildChapterParams(chapter))
        }
        EventReporter.reportAdsShouldShow(eventParams)

        if (isCurrentAdReady()) {
            showRewardedAd(activity)
        } else {
            preloadAd()
        }
    }

    /**
     * An unusable activity returns before any state changes. Otherwise ids are refreshed and the
     * active slot is reloaded with a destroying load even if an ad is cached, with no listener set
     * and no should-show event.
     */
    fun preloadForChapter(activity: Activity?, traceId: String, bookId: String, chapter: SplitChapter?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        refreshAdUnitIds()

        this.traceId = traceId
        this.bookId = bookId
        this.chapter = chapter

        loadCurrentAd()
    }

    /**
     * Sets the context and listener, reports should-show with is_cache taken before the reload,
     * then reloads the active slot with a destroying load. Nothing is shown here; the listener
     * learns of the fill through LOADED from handleAdLoaded.
     */
    fun showForChapter(activity: Activity?, traceId: String, bookId: String, chapter: SplitChapter?, listener: RewardedAdStateListener) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        refreshAdUnitIds()

        this.traceId = traceId
        this.bookId = bookId
        this.adStateListener = listener
        this.chapter = chapter

        val eventParams = HashMap<String, Any?>().apply {
            put("ad_position", adPosition)
            put("ad_type", adType)
            put("ad_unit", getCurrentAdUnitId())
            put("is_cache", isCurrentAdReady())
            put("trace_id", traceId)
            put("book_id", bookId)
            put("book_chapter_num", chapter?.chapterNumber)
            putAll(buildChapterParams(chapter))
        }
        EventReporter.reportAdsShouldShow(eventParams)

        loadCurrentAd()
    }

    private fun getCurrentAdUnitId(): String? {
        return if (isUsingPrimaryAd) primaryAdUnit else backupAdUnit
    }

    /**
     * Returns the active slot's instance, which may be null or not ready.
     */
    private fun getCurrentAd(): MaxRewardedAd? {
        val currentAd = if (isUsingPrimaryAd) primaryAd else backupAd
        Log.v(TAG, "getCurrentAd: isUsingPrimaryAd=$isUsingPrimaryAd, primaryAdReady=${primaryAd?.isReady}, backupAdReady=${backupAd?.isReady}, returning=${if (isUsingPrimaryAd) "Primary" else "Backup"} ad")
        return currentAd
    }

    fun isPrimaryReady(): Boolean {
        return primaryAd?.isReady == true
    }

    fun isBackupReady(): Boolean {
        return backupAd?.isReady == true
    }

    fun isCurrentAdReady(): Boolean {
        return getCurrentAd()?.isReady == true
    }

    fun hasAdListener(): Boolean {
        return adStateListener != null
    }

    /**
     * Uses the default destroying load, which also zeroes that slot's retry counter.
     */
    fun loadCurrentAd() {
        if (isUsingPrimaryAd) {
            loadPrimaryAd()
        } else {
            loadBackupAd()
        }
    }

    /**
     * With isDestroyCurrent true the slot is destroyed first, so getInstance and setListener run
     * again; false reuses the existing instance. The start time and loading flag are set before
     * loadAd so the callbacks can compute fill time.
     */
    fun loadPrimaryAd(isDestroyCurrent: Boolean =true) {
        if (isDestroyCurrent) {
            destroyPrimaryAd()
        }
        if (primaryAd == null) {
            primaryAd = MaxRewardedAd.getInstance(primaryAdUnit, MyApp.getInstance())
            primaryAd?.setListener(primaryAdListener)
        }
        primaryLoadStartTime = System.currentTimeMillis()
        primaryLoading = true
        primaryAd?.loadAd()
        trackAdRequest(true)
    }

    fun loadBackupAd(isDestroyCurrent: Boolean =true) {
        if (isDestroyCurrent) {
            destroyBackupAd()
        }
        if (backupAd == null) {
            backupAd = MaxRewardedAd.getInstance(backupAdUnit, MyApp.getInstance())
            backupAd?.setListener(backupAdListener)
        }
        backupLoadStartTime = System.currentTimeMillis()
        backupLoading = true
        backupAd?.loadAd()
        trackAdRequest(false)
    }

    /**
     * Split-chapter fields are added only outside the control group; for the control group the map
     * is empty and putAll adds nothing.
     */
    fun buildChapterParams(chapter: SplitChapter?): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        if (!BookManager.getInstance().isControlGroup()) {
            params["book_chapter_num_split"] = chapter?.splitChapterNumber?.toString()
            params["book_chapter_title_split"] = chapter?.chapterTitle
            params["book_chapter_words"] = chapter?.chapterWords
        }
        return params
    }

    /**
     * Error code -5001 also appends the waterfall text, as code-->message-->waterfall; other codes
     * give code-->message.
     */
    private fun formatErrorReason(error: MaxError?): String {
        return if (error?.code == -5001) {
            "${error.code}-->${error.message}-->${error.waterfall?.toString()}"
        } else {
            "${error?.code}-->${error?.message}"
        }
    }

    /**
     * The event names select the reporter in trackAdEvent, fallbackRetryLimit is the limit checked
     * for both slots in handleAdLoadFailed, and retryDelaySeconds sets the retry delay.
     */
    companion object {
        private const val TAG = "ReaderRewardedAdManager"

        const val chapterUnlockPosition = "阅读器解锁章节"

        const val fillEvent = "fill"

        const val showEvent = "show"

        const val clickEvent = "click"

        const val closeEvent = "close"

        // 主要广告单元重试次数限制
        const val primaryRetryLimit = 1

        // 备用广告单元重试次数限制
        const val backupRetryLimit = 1

        // fallback广告单元重试次数限制
        const val fallbackRetryLimit = 1

        // 重试延迟时间（秒）
        const val retryDelaySeconds = 2L
    }

    /**
     * Set before the ad closes; the value rides on the close event and is then cleared in
     * handleAdHidden.
     */
    fun setAdStage(adStage: String) {
        this.adStage = adStage
    }

}
