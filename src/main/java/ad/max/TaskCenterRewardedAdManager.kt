/*
 * Manages AppLovin MAX rewarded ads for the task_ad placement through a lazily created singleton
 * with two slots, primary and backup, each with its own MaxRewardedAd instance, listener, loading
 * flag, retry count and load timing. usingPrimaryAd picks the active slot: showRewardedAd shows it
 * when ready and otherwise starts a load, and onActivityResumed resolves unit ids and reloads it.
 * Every SDK callback goes through one of two listeners into shared handle* methods tagged with the
 * slot, which report events, notify the RewardedAdStateListener and decide whether to retry or
 * switch. A failed load either gets one delayed retry on the same slot or, for certain error
 * codes, loads a fallback unit into the other slot and marks a switch as pending. That switch
 * completes when the fallback loads while the active ad is not ready, or in checkPendingSwitch
 * after the next close. All state is plain fields with no locking, and delayed retries run on
 * mainHandler's looper.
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
import com.brirevik.android.app.data.model.RewardsAdUnitIdResponse

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

//福利社
class TaskCenterRewardedAdManager {
    companion object {
        const val TAG = "TaskCenterRewardedAdManager"

        //常量
        const val EVENT_FILL = "fill"
        /**
         * Event keys dispatched by reportAdEvent; EVENT_SHOW is used both for successful displays
         * and, with isSuccess false, for display failures.
         */
        const val EVENT_SHOW = "show"
        const val EVENT_CLICK = "click"
        const val EVENT_CLOSE = "close"
        //业务常量
        const val ADVERT_TYPE_REWARD = 1
        /**
         * ADVERT_TYPE_REWARD and AD_SPACE_TYPE select the rewarded space in resolveAdUnitId's
         * view-model lookup; resolveAdUnitIds filters with the same values 2 and 1 written as
         * literals.
         */
        const val AD_SPACE_TYPE = 2
        const val AD_TYPE = 1
        //延迟2秒再加载广告
        const val RETRY_DELAY_SECONDS = 2L
        
        /**
         * Shared manager, created under a lock on first access; mainHandler binds to the looper of
         * that first caller's thread.
         */
        val instance: TaskCenterRewardedAdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskCenterRewardedAdManager()
        }

        /**
         * Runs on mainHandler two seconds after an ordinary load failure. It reloads with
         * shouldRetry false, so the slot's instance and retry count survive; destroying would zero
         * the count, and the retry's failure would then count as a first failure and schedule yet
         * another retry. adUnitType is only the "Primary"/"Backup" label and i the count, both
         * used only in the log.
         */
        private fun retryLoad(adUnitType: String, i: Int, isPrimary: Boolean, manager: TaskCenterRewardedAdManager) {
            Log.d(TAG, "handleAdLoadFailed: Starting delayed retry for $adUnitType ad (attempt $i)")
            if (isPrimary) {
                manager.loadPrimaryAd(false)
            } else {
                manager.loadBackupAd(false)
            }
        }
    }

    /**
     * Set by showRewardedAd and kept until clearListener or resetAll, so load callbacks that
     * arrive later still reach the last caller's listener.
     */
    private var listener: RewardedAdStateListener? = null
    /**
     * Set on display and read by handleAdHidden to compute how long the ad stayed open; 0 when
     * nothing is shown.
     */
    private var adShowTime: Long = 0 // 广告显示时间

    /**
     * Each is null until its slot is first loaded, and again after destroy.
     */
    private var primaryAd: MaxRewardedAd? = null
    private var backupAd: MaxRewardedAd? = null
    /**
     * True from loadAd until the slot's load callback or destroy; maybeLoadAds starts nothing
     * while either flag is set.
     */
    private var primaryLoading = false
    private var backupLoading = false
    /**
     * Only ever 0 or 1: it becomes 1 when a delayed retry is scheduled and returns to 0 on load
     * success, after the retry's own result, or on destroy. A non-zero count stops
     * onActivityResumed and maybeLoadAds from starting their own load.
     */
    private var primaryRetryCount = 0
    private var backupRetryCount = 0
    
    // ad单元切换相关字段
    private var usingPrimaryAd = true // 当前使用的是主ad
    /**
     * Set by switchToFallbackAd after it starts loading the fallback into the inactive slot;
     * cleared when handleAdLoaded switches to it or when checkPendingSwitch runs after a close.
     */
    private var switchPending = false  // 切换是否待处理
    private var primaryLoadStartTime: Long = 0
    private var backupLoadStartTime: Long = 0
    //广告加载耗时
    private var primaryLoadTime: Long = 0
    private var backupLoadTime: Long = 0
    /**
     * Non-null exactly while an ad is on screen; the failure and load handlers check it so they
     * neither switch slots nor send LOAD_FAILED during a show.
     */
    private var currentShowAdUnitId: String? = null
    
    // 广告单元ID切换相关字段
    private var firstAdUnitId: String? = ""
    private var secondAdUnitId: String? = ""
    /**
     * Distinct non-fallback ids that checkPendingSwitch has switched to; once it holds
     * maxUniqueAdUnits entries, an unseen id is refused, while ids already recorded and the
     * fallback are still allowed.
     */
    private val usedAdUnitIds = mutableSetOf<String>() // 已使用的广告单元ID集合
    private val maxUniqueAdUnits = 6 // 最大唯一广告单元数量
    
    /**
     * Sent as ad_position and passed to showAd as the placement name; AdvertBehavior records
     * adLabel instead.
     */
    private val adPosition: String = "task_ad"  // 广告位类型
    private val adType: String = "reward"       // 广告类型
    private val adLabel = "福利社广告"


    /**
     * Drops only the callback target; the ads, their loads and pending retries carry on.
     */
    fun clearListener() {
        listener = null
    }

    /**
     * Skips dead activities and slots waiting on a delayed retry. Otherwise it re-resolves unit
     * ids and starts a fresh load of the active slot, which destroys that slot's instance first
     * even if an ad was already ready.
     */
    fun onActivityResumed(activity: Activity?) = when {
        activity == null || activity.isFinishing || activity.isDestroyed -> Unit
        // A delayed retry is scheduled or running; it does the next load.
        primaryRetryCount != 0 || backupRetryCount != 0 -> Unit
        else -> {
            resolveAdUnitIds()
            loadCurrentAd()
        }
    }

    /**
     * May return null before the active slot's first load or after it is destroyed.
     */
    private fun getCurrentAd(): MaxRewardedAd? {
        // 返回当前使用的广告实例
        val currentAd = if (usingPrimaryAd) primaryAd else backupAd
        Log.v(TAG, "getCurrentAd: isUsingPrimaryAd=$usingPrimaryAd, primaryAdReady=${primaryAd?.isReady}, backupAdReady=${backupAd?.isReady}, returning=${if (usingPrimaryAd) "Primary" else "Backup"} ad")
        return currentAd
    }

    // 获取当前ad单元ID
    private fun getCurrentAdUnitId(): String? {
        return if (usingPrimaryAd) firstAdUnitId else secondAdUnitId
    }


    /**
     * Takes the configured rewarded item (space type 2, ad type 1) from Initializer, resolves its
     * id, then fills the active slot with that id and the other slot with fallbackAdUnitId.
     * usingFallbackUnit reverses the pair. Example: usingPrimaryAd false and usingFallbackUnit
     * false give secondAdUnitId = resolved id and firstAdUnitId = fallback.
     */
    private fun resolveAdUnitIds() {
        val rewardItem = Initializer.rewardsAdUnitIds?.ad?.firstOrNull {
            it.adSpaceType == 2 && it.adType == 1
        }
       // resolveAdUnitId may overwrite fallbackAdUnitId, so it has to run before the pair below
       // reads the fallback.
       val s = resolveAdUnitId(rewardItem)
        val (currentUnitId, backUnitId) = if (usingFallbackUnit) {
            fallbackAdUnitId to s
        } else {
            s to fallbackAdUnitId
        }
          if(usingPrimaryAd){
              firstAdUnitId = currentUnitId
              secondAdUnitId = backUnitId
          }else{
              secondAdUnitId = currentUnitId
              firstAdUnitId = backUnitId
          }
    }

    /**
     * Both listeners forward every callback with a slot flag, so the handle* methods can tell
     * whether an event belongs to the active slot.
     */
    private val primaryListener: MaxRewardedAdListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(maxAd: MaxAd) {
            handleAdLoaded(maxAd, true)
        }

        override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {
            handleAdLoadFailed(adUnitId, maxError, true)
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            handleAdDisplayed(maxAd, true)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            handleAdClicked(maxAd, true)
        }

        override fun onAdHidden(maxAd: MaxAd) {
            handleAdHidden(maxAd, true)
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
            handleAdDisplayFailed(maxAd, maxError, true)
        }

        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            handleUserRewarded(maxAd, maxReward, true)
        }
    }

    private val backupListener: MaxRewardedAdListener = object : MaxRewardedAdListener {
        override fun onAdLoaded(maxAd: MaxAd) {
            handleAdLoaded(maxAd, false)
        }

        override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {
            handleAdLoadFailed(adUnitId, maxError, false)
        }

        override fun onAdDisplayed(maxAd: MaxAd) {
            handleAdDisplayed(maxAd, false)
        }

        override fun onAdClicked(maxAd: MaxAd) {
            handleAdClicked(maxAd, false)
        }

        override fun onAdHidden(maxAd: MaxAd) {
            handleAdHidden(maxAd, false)
        }

        override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
            handleAdDisplayFailed(maxAd, maxError, false)
        }

        override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
            handleUserRewarded(maxAd, maxReward, false)
        }
    }

    /**
     * Uses the creating thread's looper, or the main looper when that thread has none; retry
     * runnables posted here run on that thread.
     */
    private val mainHandler: Handler =
        Handler((if (Looper.myLooper() == null) Looper.getMainLooper() else Looper.myLooper())!!)
    /**
     * Default fallback unit; resolveAdUnitId replaces it with a view-model space id when one is
     * found, and it is never counted in usedAdUnitIds.
     */
    private var fallbackAdUnitId: String = "aeb5147b52d42e05"

    /**
     * Uses the default shouldRetry true, so the slot's old instance is destroyed and its retry
     * count reset before loading.
     */
    private fun loadCurrentAd() {
        // 加载当前正在使用的广告
        if (usingPrimaryAd) {
            loadPrimaryAd()
        } else {
            loadBackupAd()
        }
    }

    /**
     * With shouldRetry true the slot is destroyed first, so a new instance is built for the
     * current firstAdUnitId. With false any existing instance is reused, along with the unit id it
     * was built for and the retry count. Every call records the start time used for load timing
     * and reports a request.
     */
    private fun loadPrimaryAd(shouldRetry: Boolean = true) {

        if(shouldRetry){
            destroyPrimaryAd()
        }
        if (primaryAd == null) {
            primaryAd = MaxRewardedAd.getInstance(firstAdUnitId, MyApp.getInstance())
            primaryAd?.setListener(primaryListener)
        }
        primaryLoadStartTime = System.currentTimeMillis()
        primaryLoading = true
        primaryAd?.loadAd()
        reportAdsRequest(adPosition, adType, firstAdUnitId)

    }

    /**
     * Backup-slot twin of loadPrimaryAd, using secondAdUnitId and backupListener.
     */
    private fun loadBackupAd(shouldRetry: Boolean = true) {

        if(shouldRetry){
            destroyBackupAd()
        }
            if (backupAd == null) {
                backupAd = MaxRewardedAd.getInstance(secondAdUnitId, MyApp.getInstance())
                backupAd?.setListener(backupListener)
            }
            backupLoadStartTime = System.currentTimeMillis()
            backupLoading = true
            backupAd?.loadAd()
            reportAdsRequest(adPosition, adType, secondAdUnitId)
        
    }



    /**
     * Stores the listener and reports whether the active ad was cached, then shows it if ready. If
     * not, it only requests a load; the listener later hears LOADED or LOAD_FAILED, and no show
     * follows on its own.
     */
    fun showRewardedAd(activity: Activity?, listener: RewardedAdStateListener) {
        this.listener = listener
        reportAdsShouldShow(adPosition, adType, getCurrentAdUnitId(), isCurrentAdReady())
        if (isCurrentAdReady()) {
           getCurrentAd()?.showAd(adPosition, activity)
            
        } else {
            maybeLoadAds()
        }
    }

  /**
   * Shows the active ad after rejecting a missing, finishing or destroyed activity, without the
   * readiness check or the should-show report.
   */
  fun showAd(activity: Activity?){
      if (activity == null || activity.isFinishing || activity.isDestroyed) {
          return
      }
      getCurrentAd()?.showAd(adPosition, activity)
  }

    /**
     * Runs after each close. With a pending switch it either moves to the other slot and destroys
     * the old one or, when usingFallbackUnit is set, keeps the current slot, drops the other and
     * reloads the active one if it is not ready. Without a pending switch it only reloads the
     * active slot if it is not ready. Reloads here pass false, so the existing instance is kept.
     */
    fun checkPendingSwitch() {
        // 检查是否有待处理的广告切换
        if (switchPending && canUseMoreAdUnits()) {
            val newAdUnit = if (usingPrimaryAd) secondAdUnitId else firstAdUnitId
            if (newAdUnit != null) {
                // Each target id is recorded once toward the cap; the fallback is never recorded.
                if (newAdUnit != fallbackAdUnitId && !usedAdUnitIds.contains(newAdUnit)) {
                    usedAdUnitIds.add(newAdUnit)
                }
                // usingFallbackUnit means the failed or showing unit was already the fallback, so
                // there is no new unit to move to.
                if(usingFallbackUnit){
                    if (usingPrimaryAd) {
                        destroyBackupAd()
                    } else {
                        destroyPrimaryAd()
                    }
                    if((usingPrimaryAd && !isPrimaryReady()) || (!usingPrimaryAd && !isBackupReady())){
                        if(usingPrimaryAd){
                            loadPrimaryAd(false)
                        }else{
                            loadBackupAd(false)
                        }
                    }
                    Log.d(TAG, "Fallback switch failed")
                }else{
                    // Example: active primary, with a pending switch to a backup id not yet
                    // recorded and fewer than six recorded; the id is added, backup becomes active
                    // and the primary instance is destroyed.
                    usingPrimaryAd = !usingPrimaryAd
                    if(usingPrimaryAd){
                        destroyBackupAd()
                    }else{
                        destroyPrimaryAd()
                    }
                    Log.d(TAG, "Ad switched to: $newAdUnit, unique adUnits used: ${usedAdUnitIds.size}/$maxUniqueAdUnits, now using: ${if (usingPrimaryAd) "Primary" else "Backup"}")
                }
                switchPending = false
            }
        } else if (switchPending && !canUseMoreAdUnits()) {
            // 如果有挂起的切换但无法继续使用新ad单元
            switchPending = false
            Log.d(TAG, "Cannot switch - max unique adUnits reached (${usedAdUnitIds.size}/$maxUniqueAdUnits)")
        } else {
            //正常加载类型
            if((usingPrimaryAd && !isPrimaryReady()) || (!usingPrimaryAd && !isBackupReady())){
                if(usingPrimaryAd){
                    loadPrimaryAd(false)
                }else{
                    loadBackupAd(false)
                }
            }
        }
    }
    
    /**
     * 检查是否还能使用更多的广告单元
     */
    private fun canUseMoreAdUnits(): Boolean {
        // 检查是否还能使用新的广告单元ID
        val newAdUnit = if (usingPrimaryAd) secondAdUnitId else firstAdUnitId
        // A null inactive id gives false. The fallback or an id already recorded gives true. An
        // unseen id is allowed only while fewer than maxUniqueAdUnits are recorded: 5 recorded
        // gives true, 6 gives false.
        newAdUnit?.let {
            if(it == fallbackAdUnitId){
                return true
            }
            //没用过
            if (!usedAdUnitIds.contains(it)) {
                // 如果还没超过最大使用数量，可以使用
                return usedAdUnitIds.size < maxUniqueAdUnits
            }else{
                //用过，往下传递可以使用
                return true
            }
        }
        return false
    }

    /**
     * 检查指定的广告单元ID是否可以使用
     */
    private fun canUseAdUnit(adUnitId: String): Boolean {
        // Applies the same rule as canUseMoreAdUnits to a given id instead of the inactive slot's
        // id.
        if(adUnitId == fallbackAdUnitId){
            return true
        }
        if (usedAdUnitIds.contains(adUnitId)) {
            return true
        }
        return usedAdUnitIds.size < maxUniqueAdUnits
    }

    /**
     * 检查错误码是否需要更换广告
     */
    private fun shouldRetryForErrorCode(errorCode: Int): Boolean {
        // These three codes send a failure to handleAdTrigger for fallback handling instead of the
        // delayed retry; every other code takes the retry path.
        return errorCode == 204
                || errorCode == -5001
                || errorCode == -5603
    }
    
    /**
     * 检查主广告是否准备就绪
     */
    private fun isPrimaryReady(): Boolean {
        return primaryAd?.isReady == true
    }
    
    /**
     * 检查备用广告是否准备就绪
     */
    private fun isBackupReady(): Boolean {
        return backupAd?.isReady == true
    }
    
    /**
     * 检查当前广告是否准备就绪
     */
    private fun isCurrentAdReady(): Boolean {
        // False when the active slot has no instance.
        return getCurrentAd()?.isReady == true
    }

    /**
     * Does nothing while a retry is pending or either slot is loading; loadCurrentAd destroys the
     * active instance, so starting it here would throw away a load already in progress.
     */
    private fun maybeLoadAds() { // 一旦准备就暂停加载
        if (primaryRetryCount != 0 || backupRetryCount != 0) {
            return
        }
        if (!primaryLoading  && !backupLoading && !isCurrentAdReady()) {
            resolveAdUnitIds()
            loadCurrentAd()
        }
    }

    /**
     * Set when the failed or showing unit is already the fallback. resolveAdUnitIds reads it to
     * put the fallback in the active slot, and checkPendingSwitch reads it to stay on the current
     * slot; any successful load clears it.
     */
    private var usingFallbackUnit: Boolean = false
    
    private fun switchToFallbackAd(shouldRetryAdUnitId: String) {
        // 避免重复切换到同一个ad单元
        Log.d(TAG, "switchToFallbackAd: Starting fallback switch, isUsingPrimaryAd=$usingPrimaryAd, fallbackAdUnit=$fallbackAdUnitId")
        
        // These early returns start no load and leave switchPending unchanged.
        if (fallbackAdUnitId == currentShowAdUnitId) {
            Log.d(TAG, "switchToFallbackAd: Current ad unit is already fallback, no switch needed")
            usingFallbackUnit = true
            return
        }
        if (fallbackAdUnitId == shouldRetryAdUnitId) {
            Log.d(TAG, "switchToFallbackAd: Requested ad unit is fallback, no switch needed")
            usingFallbackUnit = true
            return
        }
        // The fallback goes into the inactive slot and is loaded fresh there, leaving the active
        // slot untouched. The switch happens in handleAdLoaded if the active ad is still not
        // ready, or in checkPendingSwitch after the next close.
        if(usingPrimaryAd){
            secondAdUnitId = fallbackAdUnitId
            Log.d(TAG, "switchToFallbackAd: Setting backupAdUnit to fallback=$secondAdUnitId, loading backup ad")
            loadBackupAd()
        }else{
            firstAdUnitId = fallbackAdUnitId
            Log.d(TAG, "switchToFallbackAd: Setting primaryAdUnit to fallback=$firstAdUnitId, loading primary ad")
            loadPrimaryAd()
        }
        switchPending = true
    }

    /**
     * Cancels queued retries, tears down both slots including their revenue listeners, and clears
     * runtime state; the unit ids, fallbackAdUnitId and usingFallbackUnit keep their values.
     */
    private fun resetAll() {
        mainHandler.removeCallbacksAndMessages(null)

        primaryAd?.setListener(null)
        primaryAd?.setRevenueListener(null)
        primaryAd?.destroy()
        primaryAd = null


        backupAd?.setListener(null)
        backupAd?.setRevenueListener(null)
        backupAd?.destroy()
        backupAd = null


        listener = null
        usingPrimaryAd = true
        switchPending = false
        usedAdUnitIds.clear()  // 清空已使用的广告单元ID集合
        primaryLoading = false
        backupLoading = false
        primaryRetryCount = 0
        backupRetryCount = 0
        adShowTime = 0
        currentShowAdUnitId = null
    }

    //广告事件上报（填充/展示/点击/关闭）
    private fun reportAdEvent(event: String, adInfo: MaxAd?, isPrimaryAd: Boolean, isSuccess: Boolean = true, errorInfo: MaxError? = null, reqFillCost: Long = 0L) {
        // Unit id and load time come from the slot's fields, not from adInfo, so they reflect the
        // slot's current values at the moment of reporting.
        val adUnitId = if (isPrimaryAd) firstAdUnitId else secondAdUnitId

        val loadTime = if (isPrimaryAd) primaryLoadTime else backupLoadTime

        // When adInfo is null, as on load failures, revenue.toString() puts the text "null" into
        // ecpm.
        val eventData = hashMapOf<String, Any?>(
                "ad_position" to adPosition,
                "ad_type" to adType,
                "ad_unit" to adUnitId,
                "fill_ssp" to adInfo?.networkName,
                "placement_id" to adInfo?.networkPlacement,
                "ecpm" to adInfo?.revenue.toString(),
                "is_success" to isSuccess
        )
        if (errorInfo != null) {
            eventData["fail_reason"] = describeError(errorInfo)
        }
        // Uses reqFillCost when it is positive, otherwise the slot's load time. Example:
        // handleAdHidden passes now minus adShowTime, so a display at 10000 ms and a close at
        // 40000 ms send 30000; the AdvertBehavior below always uses the load time.
        eventData["fill_time"] = if (reqFillCost > 0) reqFillCost else loadTime

        // An event string other than the four keys sends nothing here or to the behavior reporter
        // below.
        when (event) {
            EVENT_FILL -> EventReporter.reportAdsFill(eventData)
            EVENT_SHOW -> EventReporter.reportAdsShow(eventData)
            EVENT_CLICK -> EventReporter.reportAdsClick(eventData)
            EVENT_CLOSE -> EventReporter.reportAdsClose(eventData)
        }
        // advert_behavior上报
        val advertBehavior = AdvertBehavior().apply {
            // Inside apply, the unqualified adPosition is the behavior object's property and
            // receives adLabel; adType needs the outer-class qualifier to read this manager's
            // value.
            adPosition = adLabel
            adType = this@TaskCenterRewardedAdManager.adType
            adUnit = adUnitId
            fillTime = loadTime
            fillSsp = adInfo?.networkName
            placementId = adInfo?.networkPlacement
            ecpm = adInfo?.revenue.toString()
            // Falls back to 0.0 when there is no ad info.
            ecpm_num = adInfo?.revenue ?: 0.0
            this.isSuccess = isSuccess
            if (errorInfo != null) {
                errorReason = describeError(errorInfo)
            }
            bookSource = false
        }
        
        when (event) {
            EVENT_FILL -> BDBehaviorUtils.adsFill(advertBehavior)
            EVENT_SHOW -> BDBehaviorUtils.adsShow(advertBehavior)
            EVENT_CLICK -> BDBehaviorUtils.adsClick(advertBehavior)
            EVENT_CLOSE -> BDBehaviorUtils.adsClose(advertBehavior)
        }
    }

    /**
     * Called on every load, retries included, and reports to both EventReporter and
     * BDBehaviorUtils.
     */
    private fun reportAdsRequest(adPosition: String, adType: String, adUnitid: String?) {
        // 广告请求上报
        val eventData = hashMapOf<String, Any?>(
                "ad_position" to adPosition,
                "ad_type" to adType,
                "ad_unit" to adUnitid
        )

        EventReporter.reportAdsRequest(eventData)
        val advertBehavior = AdvertBehavior().apply {
            this.adPosition = adLabel
            this.adType = this@TaskCenterRewardedAdManager.adType
            adUnit = adUnitid
            bookSource = false

        }
        BDBehaviorUtils.adsRequest(advertBehavior)
    }

    /**
     * is_cache carries whether the active ad was ready at the moment of the show request.
     */
    private fun reportAdsShouldShow(adPosition: String, adType: String, adUnitid: String?, isCache: Boolean) {
        // 上报业务调用是否应该展示广告事件
        val eventData = hashMapOf<String, Any?>(
                "ad_position" to adPosition,
                "ad_type" to adType,
                "ad_unit" to adUnitid,
                "is_cache" to isCache
        )

        EventReporter.reportAdsShouldShow(eventData)
    }

    /**
     * Code -5001 also appends the waterfall text; a null error yields "null-->null".
     */
    private fun describeError(errorInfo: MaxError?): String {
        val errorCode = errorInfo?.code ?: 0
        
        return when (errorCode) {
            -5001 -> {
                "${errorInfo?.code}-->${errorInfo?.message}-->${errorInfo?.waterfall?.toString()}"
            }
            else -> "${errorInfo?.code}-->${errorInfo?.message}"
        }
    }

    /**
     * Prefers the configured item's non-empty id. Otherwise it looks for a rewarded view-model
     * space with a non-empty id and, if one is found, also stores it as fallbackAdUnitId, so the
     * returned id equals the fallback and both slots end up holding it, which is the case
     * handleAdTrigger checks for. With neither, the current fallback is returned.
     */
    private fun resolveAdUnitId(adInfo: RewardsAdUnitIdResponse.ADInfo?): String =
        if (adInfo != null && adInfo.adUnitid.isNullOrEmpty().not()) adInfo.adUnitid!!
        else MyApp.getInstance().myAppViewModel.getAdvertiseSpaces().find {
            it.advertiseType == ADVERT_TYPE_REWARD &&
                    it.advertiseSpaceType == AD_SPACE_TYPE &&
                    !TextUtils.isEmpty(it.advertiseSpaceId)
        }?.advertiseSpaceId?.let {
            if (!TextUtils.isEmpty(it)) {
                fallbackAdUnitId = it
                fallbackAdUnitId
            } else {
                fallbackAdUnitId
            }
        } ?: fallbackAdUnitId

    /**
     * Also zeroes the slot's loading flag, retry count and timings, so the slot's next failure
     * counts as a first failure and its load time reads 0 until a new start is recorded.
     */
    private fun destroyPrimaryAd() {
        primaryAd?.setListener(null)
        primaryAd?.destroy()
        primaryAd = null
        primaryLoading = false
        primaryRetryCount = 0
        primaryLoadStartTime = 0L
        primaryLoadTime = 0L
    }

    private fun destroyBackupAd() {
        backupAd?.setListener(null)
        backupAd?.destroy()
        backupAd = null
        backupLoading = false
        backupRetryCount = 0
        backupLoadStartTime = 0L
        backupLoadTime = 0L
    }

    /**
     * The reward is only logged; the listener hears COMPLETE when the ad closes.
     */
    private fun handleUserRewarded(ad: MaxAd, reward: MaxReward, isPrimary: Boolean) {
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad user rewarded: $ad, reward: $reward")
    }

    private fun handleAdClicked(ad: MaxAd, isPrimary: Boolean) {
        reportAdEvent(EVENT_CLICK, ad, isPrimary)
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad clicked: $ad")
    }

    /**
     * Neither reloads nor switches slots; the failing instance stays in place.
     */
    private fun handleAdDisplayFailed(ad: MaxAd, error: MaxError, isPrimary: Boolean) {
        // 广告显示失败上报
        reportAdEvent(EVENT_SHOW, ad, isPrimary, false, error)

        // 只有当显示失败的广告是当前正在显示的广告时才通知监听器
        if (isPrimary == usingPrimaryAd) {
            listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAY_FAILED, ad)
        }

        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad display failed: $error")
    }

    /**
     * The recorded unit id keeps the load and failure handlers from switching or sending
     * LOAD_FAILED while this ad is on screen, and lets switchToFallbackAd see whether the fallback
     * is the one showing.
     */
    private fun handleAdDisplayed(ad: MaxAd, isPrimary: Boolean) {
        // 记录当前显示的ad单元ID
        currentShowAdUnitId = ad.adUnitId
        Log.d(TAG, "handleAdDisplayed: curShow adUnitId=$currentShowAdUnitId")
        // 记录广告显示时间
        adShowTime = System.currentTimeMillis()
        // 广告展示成功上报
        reportAdEvent(EVENT_SHOW, ad, isPrimary)

        // 只有当显示的广告是当前正在显示的广告时才通知监听器
        if (isPrimary == usingPrimaryAd) {
        listener?.onRewardedAdStateChanged(RewardedAdState.DISPLAYED, ad)
        // BehaviorOnlineManager上报：广告行为 1 - 广告展示
        BehaviorOnlineManager.singleton().reportAdBehavior(1)
        }

        Log.d(TAG, "handleAdDisplayed: Triggering ad unit optimization with revenue=${ad.revenue}")

        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad displayed: $ad")
    }

    private fun handleAdHidden(ad: MaxAd, isPrimary: Boolean) {
        // 广告关闭上报
        reportAdEvent(EVENT_CLOSE, ad, isPrimary, reqFillCost = System.currentTimeMillis() - adShowTime)
        //重置为正常状态
        currentShowAdUnitId = null
        // Reset only after the close report has read adShowTime; resetting it first would send the
        // raw current time as the duration.
        adShowTime = 0L
        Log.d(TAG, "handleAdHidden: Ad show completed, resetting adShowTime")
        // COMPLETE is sent whichever slot closed, unlike the display callbacks.
        listener?.onRewardedAdStateChanged(RewardedAdState.COMPLETE, ad)
        // BehaviorOnlineManager上报：广告行为 2 - 广告关闭
        BehaviorOnlineManager.singleton().reportAdBehavior(2)
        // Runs last, so any switch or reload happens with no ad on screen.
        checkPendingSwitch()
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad hidden: $ad")
    }

    /**
     * A slot gets at most one delayed retry. On an ordinary first failure (count 0) the listener
     * is told if the slot is active, the count becomes 1 and retryLoad is posted for 2 s later.
     * When that retry also fails (count 1), LOAD_FAILED is sent and the active slot flips,
     * provided it is the active slot and nothing is showing; the count then returns to 0 and no
     * further load starts here.
     */
    private fun handleAdLoadFailed(adUnitType: String, error: MaxError, isPrimary: Boolean) {
        val adTypeStr = if (isPrimary) "Primary" else "Backup"
        val errorCode = error?.code ?: 0
        val errorMessage = error?.message ?: "Unknown error"
        
        Log.w(TAG, "handleAdLoadFailed: $adTypeStr ad failed - adUnitId=$adUnitType, errorCode=$errorCode, errorMessage=$errorMessage")
        Log.d(TAG, "handleAdLoadFailed: isUsingPrimaryAd=$usingPrimaryAd, currentAdUnit=${getCurrentAdUnitId()}")
        
        // 计算加载时间并更新状态
        val loadTime = if (isPrimary) {
            primaryLoading = false
            var time = 0L
            if (primaryLoadStartTime != 0L) {
                time = System.currentTimeMillis() - primaryLoadStartTime
                Log.d(TAG, "handleAdLoadFailed: Primary ad load time: ${time}ms")
            }
            time
        } else {
            backupLoading = false
            var time = 0L
            if (backupLoadStartTime != 0L) {
                time = System.currentTimeMillis() - backupLoadStartTime
                Log.d(TAG, "handleAdLoadFailed: Backup ad load time: ${time}ms")
            }
            time
        }

        // 保存加载时间
        if (isPrimary) {
            primaryLoadTime = loadTime
        } else {
            backupLoadTime = loadTime
        }
        
        // 广告填充失败上报
        reportAdEvent(EVENT_FILL, null, isPrimary, false, error)
        
        // 获取当前重试次数
        val currentRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
        Log.d(TAG, "handleAdLoadFailed: Current retry count for $adTypeStr ad: $currentRetryCount")
        
        // 检查是否达到最大重试次数
        if (currentRetryCount == 1) {
            Log.d(TAG, "handleAdLoadFailed: Max retry reached for $adTypeStr ad")
            
            // 只有当失败的广告是当前正在使用的广告时才处理
            if (isPrimary == usingPrimaryAd) {
                Log.d(TAG, "handleAdLoadFailed: Showing ad as fallback (active ad failed)")
                
                // 只有当没有正在显示广告时才处理切换逻辑
                if (currentShowAdUnitId == null) {
                    // 通知失败状态
                    listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
                    // 切换到fallback广告
                    usingPrimaryAd = !usingPrimaryAd
                    Log.d(TAG, "handleAdLoadFailed: Switching active ad to: ${if (usingPrimaryAd) "Primary" else "Backup"}")
                }
                
            } else {
                Log.d(TAG, "handleAdLoadFailed: Non-active ad failed, no immediate action needed")
            }
            
            // 重置重试计数
            if (isPrimary) {
                primaryRetryCount = 0
            } else {
                backupRetryCount = 0
            }
            Log.d(TAG, "handleAdLoadFailed: Retry count reset to 0 for $adTypeStr ad")
            return
        }
        
        // 按错误码分类处理
        if (shouldRetryForErrorCode(errorCode)) {
            Log.d(TAG, "handleAdLoadFailed: Error code $errorCode should trigger ad")
            // The retry count is left unchanged on this path, so no delayed retry follows;
            // handleAdTrigger decides on LOAD_FAILED and switching.
            handleAdTrigger(adUnitType)
            return
        } else {
            Log.d(TAG, "handleAdLoadFailed: Error code $errorCode is normal load failure")
            // 正常加载错误处理

            // 只有当失败的广告是当前正在使用的广告时才通知监听器
            if (isPrimary == usingPrimaryAd) {
                Log.d(TAG, "handleAdLoadFailed: Active $adTypeStr ad failed, notifying listener")
                listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            } else {
                Log.d(TAG, "handleAdLoadFailed: Non-active $adTypeStr ad failed, no listener notification")
            }
            
            // 增加重试计数
            if (isPrimary) {
                primaryRetryCount++
            } else {
                backupRetryCount++
            }
            
            val newRetryCount = if (isPrimary) primaryRetryCount else backupRetryCount
            // Only resetAll's removeCallbacksAndMessages cancels this posted retry.
            val delay = TimeUnit.SECONDS.toMillis(RETRY_DELAY_SECONDS)
            
            Log.d(TAG, "handleAdLoadFailed: Incrementing retry count for $adTypeStr ad to $newRetryCount, retrying in ${delay}ms")
            
            // 延迟重试
            mainHandler.postDelayed({ retryLoad(adTypeStr,newRetryCount, isPrimary, this) }, delay)
        }
        
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad load failed: $error")
    }

    private fun handleAdLoaded(ad: MaxAd, isPrimary: Boolean) {
        // 重置重试相关状态
        if (isPrimary) {
            primaryLoading = false
            primaryRetryCount = 0
            // Example: a start at 1000 ms and a callback at 2500 ms record 1500; a zero start, as
            // after a destroy, records 0.
            primaryLoadTime = if (primaryLoadStartTime != 0L) System.currentTimeMillis() - primaryLoadStartTime else 0L
        } else {
            backupLoading = false
            backupRetryCount = 0
            backupLoadTime = if (backupLoadStartTime != 0L) System.currentTimeMillis() - backupLoadStartTime else 0L
        }
        
        // 广告填充成功上报
        reportAdEvent(EVENT_FILL, ad, isPrimary)
        // 重置fallback ad单元标志
        usingFallbackUnit = false

        // 检查是否需要切换到这个新加载的广告
        // 当前没有显示广告，且当前广告未就绪但新加载的广告就绪
        val currentAdShowing = currentShowAdUnitId != null
        val currentAdReady = if (usingPrimaryAd) primaryAd?.isReady == true else backupAd?.isReady == true
        // newAdReady is true only when the loaded slot is the inactive one and is ready. Example:
        // active primary not ready, backup just loaded the fallback, nothing showing; backup
        // becomes active, switchPending clears and LOADED is sent.
        val newAdReady = if (!isPrimary && usingPrimaryAd) backupAd?.isReady == true else
            if (isPrimary && !usingPrimaryAd) primaryAd?.isReady == true else false
        
        // While an ad is showing neither branch runs, so no LOADED is sent for this load.
        if (!currentAdShowing && !currentAdReady && newAdReady) {
            // 切换到新加载的广告
            usingPrimaryAd = !usingPrimaryAd
            switchPending = false
            Log.d(TAG, "handleAdLoaded: Switching to fallback ad, now using: ${if (usingPrimaryAd) "Primary" else "Backup"}")
            listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, ad)
        } else if (!currentAdShowing && isPrimary == usingPrimaryAd) {
            // 只有当加载的广告是当前正在使用的广告时才通知监听器
            listener?.onRewardedAdStateChanged(RewardedAdState.LOADED, ad)
        }
        
        Log.d(TAG, "${if (isPrimary) "Primary" else "Backup"} ad loaded: $ad")
    }

    /**
     * When nothing is showing and the failed unit is the fallback, or both slots already hold the
     * fallback, there is no unit left to try, so LOAD_FAILED is sent and the active slot flips.
     * Otherwise switchToFallbackAd loads the fallback into the other slot, or only sets
     * usingFallbackUnit when the failed or showing unit is already the fallback.
     */
    private fun handleAdTrigger(shouldRetryAdUnitId: String) {
        val isShowing = currentShowAdUnitId != null
        // A failure of the fallback during a show skips this branch; unless both slots hold the
        // fallback it reaches switchToFallbackAd, which returns early there.
        if(!isShowing && shouldRetryAdUnitId == fallbackAdUnitId){
            listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
            usingPrimaryAd = !usingPrimaryAd
            Log.d(TAG, "handleAdTrigger: Fallback ad unit failed to load, switching to: $fallbackAdUnitId")
        }else if(firstAdUnitId ==  fallbackAdUnitId && secondAdUnitId == fallbackAdUnitId){
            if(!isShowing){
                listener?.onRewardedAdStateChanged(RewardedAdState.LOAD_FAILED, null)
                usingPrimaryAd = !usingPrimaryAd
                Log.d(TAG, "handleAdTrigger: Both ad units are fallback and failed, switching active ad")
            }
        }else{
            switchToFallbackAd(shouldRetryAdUnitId)
            Log.d(TAG, "handleAdTrigger: Triggering switch to fallback ad unit: $fallbackAdUnitId")
        }
    }
}
