/*
 * Adapts Mintegral native ads to TopOn's custom-network native adapter along two paths: a direct
 * load through MBNativeHandler, and a client-side bid through BidManager followed by
 * MBBidNativeHandler.bidLoad with the returned token. Both paths read the placement and unit ids
 * from the params and wait for TopOnAdNetworkInitializer to report the network ready. They then
 * build the handler on the main thread and wrap the first returned Campaign in a
 * MintegralTrackableNativeAd. When TopOn calls prepare on that wrapper, it calls back into
 * bindMintegralNativeView, which registers click views with the handler that produced the campaign
 * and loads the icon and main image into ImageViews. SDK click and impression callbacks are
 * forwarded to the wrapper, which reports them to TopOn through notifyAdClicked and
 * notifyAdImpression.
 */
package com.brirevik.android.app.ad.topon.custom.mintegral

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.out.OnImageLoadListener
import com.brirevik.android.app.ad.topon.custom.TopOnAdNetworkInitializer
import com.brirevik.android.app.ad.topon.custom.base.BaseTopOnNativeAdapter
import com.brirevik.android.app.ad.topon.custom.registry.TopOnCustomRewardedRegistry
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.core.api.BaseAd
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import logging.Logger

/**
 * Mintegral 原生与竞价原生适配器。
 */
class TopOnMintegralNativeAdapter : BaseTopOnNativeAdapter(
  "Mintegral"
) {

  /**
   * The codes 3001 to 3003 go only to notifyATLoadFail in loadInternal; the bidding path passes
   * just the messages, because ATBiddingResult.fail takes a message.
   */
  companion object {
    private const val TAG = "TopOnMintegralNativeAdapter"
    private const val ERROR_CODE_CONTEXT = "3001"
    private const val ERROR_CODE_AD_UNIT = "3002"
    private const val ERROR_CODE_LOAD = "3003"
    private const val ERROR_MSG_INVALID_CONTEXT = "Invalid activity context for loading Mintegral native"
    private const val ERROR_MSG_EMPTY_AD_UNIT = "Mintegral native placement id or ad unit id is empty"
    private const val ERROR_MSG_INIT_FAILED = "Mintegral SDK initialization failed"
  }

  /**
   * loadInternal writes this from the params, even when it is blank and then rejected. The bidding
   * path keeps its ids local, so this field reflects only the last direct load.
   */
  private var placementId: String = ""

  private var mAdUnitId: String = ""

  /**
   * This is the handler of the direct-load path; each load replaces it and destory releases it.
   * bindMintegralNativeView falls back to it when the ad carries no handler of its own.
   */
  private var nativeHandler: MBNativeHandler? = null

  /**
   * This handler is created after a successful bid. bindMintegralNativeView tries it last, after
   * the captured handler and nativeHandler.
   */
  private var bidNativeHandler: MBBidNativeHandler? = null

  /**
   * Holds the first campaign of the latest load or bid. It is cleared before each request and when
   * a direct load fails. bindMintegralNativeView reads it only when handed a null campaign.
   */
  private var loadedCampaign: Campaign? = null

  /**
   * This overload has no listener, so it forwards the inherited mLoadListener; both overloads end
   * in loadInternal.
   */
  override fun loadCustomNetworkAd(context: Context, params: Map<String, Any>?, extras: Map<String, Any>?) {
    loadInternal(context, params, extras, mLoadListener)
  }

  override fun loadCustomNetworkAd(
    context: Context,
    params: Map<String, Any>?,
    extras: Map<String, Any>?,
    listener: ATCustomLoadListener?
  ) {
    // setLoadListener runs before loadInternal, so the listener is in place before any load step
    // starts.
    setLoadListener(listener)
    loadInternal(context, params, extras, listener)
  }

  /**
   * Runs the base cleanup, then releases both Mintegral handlers and drops the campaign. Each
   * handler step is skipped by its null check when nothing was loaded.
   */
  override fun destory() {
    super.destory()
    nativeHandler?.release()
    nativeHandler = null
    bidNativeHandler?.bidRelease()
    bidNativeHandler = null
    loadedCampaign = null
  }

  /**
   * 创建可绑定的 Mintegral 原生广告实例。
   */
  private fun createMintegralTrackableNativeAd(
    context: Context,
    sourceAd: Any?,
    placementId: String,
    nativeHandlerOverride: Any? = null
  ): MintegralTrackableNativeAd {
    // Declared before construction so the click and impression lambdas can refer to the ad they
    // belong to. They read it only when invoked, and the init block of MintegralTrackableNativeAd
    // invokes neither, so the variable is set by the time they run.
    var trackableAd: MintegralTrackableNativeAd? = null

    val nativeAd = MintegralTrackableNativeAd(
      sourceAd = sourceAd,
      context = context,
      placementId = placementId,
      onClicked = { trackableAd?.notifyAdClicked() },
      onImpression = { trackableAd?.notifyAdImpression() },
      onPrepareBind = { root, info, campaign ->
        bindMintegralNativeView(root, info, campaign, nativeHandlerOverride)
      }
    )

    trackableAd = nativeAd

    return nativeAd
  }

  /**
   * 加载实现。
   */
  private fun loadInternal(
    context: Context,
    params: Map<String, Any?>?,
    extras: Map<String, Any?>?,
    listener: ATCustomLoadListener?
  ) {
    // Accepts only an Activity that is neither finishing nor destroyed, because MBNativeHandler
    // and runOnUiThread below both take it. An application Context fails here with code 3001.
    val activity = context as? Activity

    if (activity == null || activity.isFinishing || activity.isDestroyed) {
      notifyATLoadFail(ERROR_CODE_CONTEXT, ERROR_MSG_INVALID_CONTEXT)
      return
    }

    // A copy of the params, with null staying null, handed to the id readers and the initializer.
    val mergedParams = params?.toMutableMap()

    placementId = readMintegralPlacementId(mergedParams)

    mAdUnitId = readMintegralAdUnitId(mergedParams)

    // Both ids must be non-blank. For example, placement "123" with every unit key missing gives
    // mAdUnitId "", and the load fails with 3002 before the SDK is touched.
    if (placementId.isBlank() || mAdUnitId.isBlank()) {
      notifyATLoadFail(ERROR_CODE_AD_UNIT, ERROR_MSG_EMPTY_AD_UNIT)
      return
    }

    // The callback picks the path. When not ready, it reports 3003 with the initializer's message
    // or a default. When ready, it switches to the main thread to build the handler.
    ensureInitialized(activity, mergedParams) { ready, message ->
      if (!ready) {
        notifyATLoadFail(ERROR_CODE_LOAD, message ?: ERROR_MSG_INIT_FAILED)
      } else {
        activity.runOnUiThread {
          // 在主线程中创建并加载 MBNativeHandler。
          loadedCampaign = null

          // Local to this load and captured by the listener below, so impression and click
          // callbacks from this handler reach the ad built by this load.
          var callbackMintegralNativeAd: MintegralTrackableNativeAd? = null

          // The map keys placement_id and unit_id carry the ids read above. The new handler
          // replaces any handler from an earlier load.
          nativeHandler = MBNativeHandler(
            hashMapOf<String, Any>(
              "placement_id" to placementId,
              "unit_id" to mAdUnitId
            ),
            activity
          ).apply {
            setAdListener(object : NativeListener.NativeAdListener {
              override fun onAdLoaded(campaigns: List<Campaign>?, campaignSize: Int) {
                Logger.log(
                  TAG,
                  "loadInternal onAdLoaded: campaigns=${campaigns?.size}"
                )

                // Only the first campaign is used: with three campaigns, the other two are
                // ignored. An empty or null list is treated as a failed load.
                val campaign = campaigns?.firstOrNull()

                if (campaign == null) {
                  loaded = (false)

                  notifyATLoadFail(ERROR_CODE_LOAD, "Mintegral native no campaigns returned")
                } else {
                  loadedCampaign = campaign

                  // The handler is passed explicitly, so binding registers views with the handler
                  // that produced this campaign, not whatever the fields hold later.
                  val nativeAd = createMintegralTrackableNativeAd(
                    context = activity,
                    sourceAd = campaign,
                    placementId = placementId,
                    nativeHandlerOverride = nativeHandler
                  )

                  callbackMintegralNativeAd = nativeAd

                  loaded = (true)

                  // Data-loaded is signalled before cache-loaded, and the cache callback hands
                  // TopOn the trackable ad it will later prepare.
                  listener?.onAdDataLoaded()

                  listener?.onAdCacheLoaded(nativeAd)
                }
              }

              // Until onAdLoaded has set the ad, callbackMintegralNativeAd is null and the
              // impression is dropped.
              override fun onLoggingImpression(impressionType: Int) {
                Logger.log(
                  TAG,
                  "loadInternal onLoggingImpression: statusCode=$impressionType"
                )
                // 将上报透传给可追踪广告对象。
                callbackMintegralNativeAd?.notifyImpression()
              }

              override fun onAdFramesLoaded(frames: List<Frame>?) {
                Logger.log(TAG, "loadInternal onAdFramesLoaded")
              }

              override fun onAdLoadError(message: String?) {
                Logger.log(TAG, "loadInternal onAdLoadError: $message")

                // Resets the loaded flag and the campaign, so a failed load leaves nothing for
                // binding to fall back on.
                loaded = (false)

                loadedCampaign = null

                notifyATLoadFail(
                  ERROR_CODE_LOAD,
                  message ?: "Mintegral native load failed"
                )
              }

              // Click path: SDK onAdClick, then notifyClicked, then the onClicked lambda, which
              // calls notifyAdClicked on the wrapper.
              override fun onAdClick(campaign: Campaign?) {
                Logger.log(TAG, "loadInternal onAdClick")
                // 将点击事件透传给可追踪广告对象。
                callbackMintegralNativeAd?.notifyClicked()
              }
            })
          }

          nativeHandler?.load()
        }
      }
    }
  }

  /**
   * 启动竞价请求。
   */
  override fun startBiddingRequest(
    context: Context?,
    params: Map<String, Any>?,
    extras: Map<String, Any>?,
    listener: ATBiddingListener?
  ): Boolean {
    // Same activity check as loadInternal, but failures are reported through the bidding listener
    // with a null ad. The method returns true on every path, including the failing ones.
    val activity = context as? Activity

    if (activity == null || activity.isFinishing || activity.isDestroyed) {
      listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail(ERROR_MSG_INVALID_CONTEXT), null)

      return true
    }

    // The ids are kept local instead of written to the fields, so a bid does not overwrite the ids
    // of a direct load.
    val resolvedPlacementId = readMintegralPlacementId(params)
    val resolvedAdUnitId = readMintegralAdUnitId(params)

    if (resolvedPlacementId.isBlank() || resolvedAdUnitId.isBlank()) {
      listener?.onC2SBiddingResultWithCache(
        ATBiddingResult.fail(ERROR_MSG_EMPTY_AD_UNIT),
        null
      )

      return true
    }

    // The result arrives later: requestBiddingAd reports it through onC2SBiddingResultWithCache
    // once the bid and the bid load finish.
    ensureInitialized(activity, params) { ready, message ->
      if (!ready) {
        listener?.onC2SBiddingResultWithCache(
          ATBiddingResult.fail(message ?: ERROR_MSG_INIT_FAILED),
          null
        )
      } else {
        requestBiddingAd(activity, resolvedPlacementId, resolvedAdUnitId, listener)
      }
    }

    return true
  }

  /**
   * 初始化 Mintegral SDK。
   */
  private fun ensureInitialized(
    context: Context,
    params: Map<String, Any?>?,
    callback: (success: Boolean, message: String?) -> Unit
  ) {
    // This is the shared initializer, keyed by the network name "Mintegral"; both the load path
    // and the bid path wait on its callback.
    TopOnAdNetworkInitializer.ensureInitialized(
      "Mintegral",
      context,
      params,
      callback
    )
  }

  /**
   * 发起竞价请求。
   */
  private fun requestBiddingAd(
    activity: Activity,
    biddingPlacementId: String,
    biddingAdUnitId: String,
    listener: ATBiddingListener?
  ) {
    activity.runOnUiThread {
      // 在主线程中发起竞价。
      val bidManager = BidManager(biddingPlacementId, biddingAdUnitId)

      // Works in two stages. BidManager first returns a token and a price, then a new
      // MBBidNativeHandler loads the ad with that token. The listener hears a failure from
      // whichever stage fails, or success once the campaign loads.
      bidManager.setBidListener(object : BidListennning {
        override fun onSuccessed(response: BidResponsed?) {
          // A missing response or token becomes an empty string and fails the bid.
          val bidToken = response?.bidToken.orEmpty()

          if (bidToken.isBlank()) {
            listener?.onC2SBiddingResultWithCache(ATBiddingResult.fail("Empty bid token"), null)
          } else {
            // The price is divided by 1000 to give ecpm: a price of 2500 gives 2.5, and a null
            // price gives 0.0.
            val ecpm = response?.price?.toDouble()?.div(1000) ?: 0.0

            Logger.log(TAG, "requestBiddingAd onSuccessed: ecpm=$ecpm")

            val biddingHandler = MBBidNativeHandler(
              hashMapOf<String, Any>(
                "placement_id" to biddingPlacementId,
                "unit_id" to biddingAdUnitId
              ),
              activity
            )

            // Stored so that destory can release it and binding can fall back to it.
            bidNativeHandler = biddingHandler

            loadedCampaign = null

            biddingHandler.setAdListener(object : NativeListener.NativeAdListener {
              override fun onAdFramesLoaded(frames: List<Frame>?) = Unit
              // Holds the ad built in onAdLoaded for this handler only. It is typed Any? and cast
              // back where used, so callbacks that arrive before the load see null and do nothing.
              private var callbackMintegralNativeAd: Any? = null

              override fun onAdLoaded(campaigns: List<Campaign>?, campaignSize: Int) {
                Logger.log(
                  TAG,
                  "requestBiddingAd onAdLoaded: campaigns=${campaigns?.size}"
                )

                val campaign = campaigns?.firstOrNull()

                if (campaign == null) {
                  listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.fail(
                      "Mintegral bidding native no campaigns returned"
                    ),
                    null
                  )
                } else {
                  loadedCampaign = campaign
                  callbackMintegralNativeAd = createMintegralTrackableNativeAd(
                    context = activity,
                    sourceAd = campaign,
                    placementId = biddingPlacementId,
                    nativeHandlerOverride = biddingHandler
                  )

                  // Success carries the ecpm, the bid token and USD as the currency. The wrapper
                  // is passed as the ad through an as? cast to BaseAd.
                  listener?.onC2SBiddingResultWithCache(
                    ATBiddingResult.success(
                      ecpm,
                      bidToken,
                      null,
                      ATAdConst.CURRENCY.USD
                    ),
                    callbackMintegralNativeAd as? BaseAd
                  )
                }
              }

              override fun onLoggingImpression(impressionType: Int) {
                // 将上报透传给可追踪广告对象。
                (callbackMintegralNativeAd as? MintegralTrackableNativeAd)?.notifyImpression()
              }

              override fun onAdLoadError(message: String?) {
                Logger.log(TAG, "requestBiddingAd onAdLoadError: $message")

                listener?.onC2SBiddingResultWithCache(
                  ATBiddingResult.fail(message ?: "Mintegral bidding native load failed"),
                  null
                )
              }

              override fun onAdClick(campaign: Campaign?) {
                // 将点击事件透传给可追踪广告对象。
                (callbackMintegralNativeAd as? MintegralTrackableNativeAd)?.notifyClicked()
              }
            })

            // Starts loading the bid creative; onAdLoaded or onAdLoadError above then reports the
            // outcome of the bid.
            biddingHandler.bidLoad(bidToken)
          }
        }

        override fun onFailed(message: String?) {
          Logger.log(TAG, "requestBiddingAd onFailed: $message")

          listener?.onC2SBiddingResultWithCache(
            ATBiddingResult.fail(message ?: "Bid failed"),
            null
          )
        }
      })

      bidManager.bid()
    }
  }

  /**
   * 读取 adunit id。
   */
  private fun readMintegralAdUnitId(params: Map<String, Any?>?): String {
    // Keys are tried in order: 广告单元ID, then ad_unit_id, then adunit_id. The first two are skipped
    // when blank, the last is taken as it is, and the callers reject a blank result. Example:
    // ad_unit_id "" and adunit_id "u1" yield "u1".
    return TopOnCustomRewardedRegistry.readStringNullable(params, "广告单元ID")
      ?.takeIf { it.isNotBlank() }
      ?: TopOnCustomRewardedRegistry.readStringNullable(params, "ad_unit_id")
      ?.takeIf { it.isNotBlank() }
      ?: TopOnCustomRewardedRegistry.readStringNullable(params, "adunit_id")
      ?: ""
  }

  /**
   * 读取 placement id。
   */
  private fun readMintegralPlacementId(params: Map<String, Any?>?): String {
    // Uses the same fallback rules as the unit id reader, over the keys 广告版位ID, placement_id and
    // placementId.
    return TopOnCustomRewardedRegistry.readStringNullable(params, "广告版位ID")
      ?.takeIf { it.isNotBlank() }
      ?: TopOnCustomRewardedRegistry.readStringNullable(params, "placement_id")
      ?.takeIf { it.isNotBlank() }
      ?: TopOnCustomRewardedRegistry.readStringNullable(params, "placementId")
      ?: ""
  }

  /**
   * 可追踪点击与曝光的 Mintegral 原生广告。
   */
  class MintegralTrackableNativeAd(
    private val sourceAd: Any?,
    private val context: Context,
    private val placementId: String,
    private val onClicked: () -> Unit,
    private val onImpression: () -> Unit,
    private val onPrepareBind: (ViewGroup, ATNativePrepareInfo?, Campaign) -> Unit
  ) : CustomNativeAd() {

    /**
     * Created lazily by getCustomAdContainer and used by prepare when TopOn passes a view that is
     * not a ViewGroup.
     */
    private var adContainer: FrameLayout? = null

    init {
      // A Campaign fills the title, description, call-to-action, icon and main image. imageUrlList
      // gets the main image only when its URL is non-blank, so it holds zero or one entry. Any
      // other source gets placeholder text and no images.
      when (sourceAd) {
        is Campaign -> {
          title = sourceAd.appName
          setDescriptionText(sourceAd.appDesc)
          setCallToActionText(sourceAd.adCall)
          setIconImageUrl(sourceAd.iconUrl)
          setMainImageUrl(sourceAd.imageUrl)

          imageUrlList = mutableListOf<String>().apply {
            if (!sourceAd.imageUrl.isNullOrBlank()) {
              add(sourceAd.imageUrl)
            }
          }
        }

        else -> {
          title = "Mintegral"
          setDescriptionText("")
          setCallToActionText("")
          setIconImageUrl(null)
          setMainImageUrl(null)
          imageUrlList = mutableListOf()
        }
      }

      // Set in both branches; domain holds the placement id.
      adFrom = "Mintegral"
      domain = placementId
    }

    override fun prepare(view: View?, nativePrepareInfo: ATNativePrepareInfo?) {
      // Uses the passed view when it is a ViewGroup, otherwise the lazily created container. When
      // neither exists, nothing is bound and no click listener is set.
      val rootContainer = view as? ViewGroup ?: adContainer ?: return

      val campaign = sourceAd as? Campaign

      // Set before binding, so the SDK's own click listener replaces it when the root is its click
      // view. Otherwise a tap here reports the click directly, without waiting for onAdClick.
      rootContainer.setOnClickListener {
        onClicked()

        SensorsDataAutoTrackHelper.trackViewOnClick(it)
      }

      // Binding runs only for a Campaign source; a placeholder ad gets just the click listener
      // above.
      if (campaign != null) {
        onPrepareBind(rootContainer, nativePrepareInfo, campaign)
      }
    }

    /**
     * Returns a new empty View on every call; images are drawn into ImageViews by
     * bindMintegralNativeView.
     */
    override fun getAdMediaView(vararg viewGroup: Any?): View? {
      return View(context)
    }

    override fun getCustomAdContainer(): ViewGroup? {
      if (adContainer == null) {
        adContainer = FrameLayout(context)
      }
      return adContainer
    }

    /**
     * The handler listeners in the adapter call these two methods to route SDK impression and
     * click callbacks into TopOn.
     */
    fun notifyImpression() {
      onImpression()
    }

    fun notifyClicked() {
      onClicked()
    }
  }

  /**
   * 将 Mintegral 原生广告资源绑定到 TopOn 容器视图。
   */
  private fun bindMintegralNativeView(
    rootView: ViewGroup,
    nativePrepareInfo: ATNativePrepareInfo?,
    campaign: Campaign?,
    nativeHandlerOverride: Any? = null
  ) {
    // Uses the given campaign, else the adapter's last loaded one, and binds nothing when both are
    // null.
    val resolvedCampaign = campaign ?: loadedCampaign ?: return

    // Collects the click views TopOn supplied, in this order: CTA, title, description, icon, main
    // image. When there are none, the root becomes the single click view.
    val clickViews = mutableListOf<View>().apply {
      nativePrepareInfo?.ctaView?.let { this.add(it) }
      nativePrepareInfo?.titleView?.let { this.add(it) }
      nativePrepareInfo?.descView?.let { this.add(it) }
      nativePrepareInfo?.iconView?.let { this.add(it) }
      nativePrepareInfo?.mainImageView?.let { this.add(it) }
    }

    if (clickViews.isEmpty()) {
      clickViews.add(rootView)
    }

    // Handler precedence: the one captured when the ad was created, then the direct-load handler,
    // then the bid handler. With any other type, or none, registration is skipped, but the images
    // still load.
    val nativeHandler = nativeHandlerOverride ?: this.nativeHandler ?: this.bidNativeHandler

    when (nativeHandler) {
      is MBNativeHandler -> nativeHandler.registerView(rootView, clickViews, resolvedCampaign)

      is MBBidNativeHandler -> nativeHandler.registerView(rootView, clickViews, resolvedCampaign)

      else -> {
        Logger.log(
          TAG,
          "bindMintegralNativeView skipped: handler is null, placementId=$placementId, adUnitId=$mAdUnitId"
        )
      }
    }

    // The icon needs an existing ImageView, while the main image slot may have one created for it.
    val iconTarget = resolveImageView(nativePrepareInfo?.iconView)

    val mainTarget = resolveOrCreateMainImageView(nativePrepareInfo?.mainImageView)

    // 记录探测到的素材视图类型与素材地址。
    Logger.log(
      TAG,
      "bindMintegralNativeView assetTarget: " +
        "iconTarget=${iconTarget != null}, " +
        "mainTarget=${mainTarget != null}, " +
        "iconView=${nativePrepareInfo?.iconView?.javaClass?.name}, " +
        "mainView=${nativePrepareInfo?.mainImageView?.javaClass?.name}, " +
        "iconUrl=${resolvedCampaign.iconUrl}, " +
        "mainUrl=${resolvedCampaign.imageUrl}"
    )

    // Both image loads are asynchronous. setImageDrawable is posted to the target view so that it
    // runs on that view's thread, and a null drawable is ignored.
    iconTarget?.let { target ->
      // 异步加载图标地址，并在主线程中刷新 ImageView。
      resolvedCampaign.loadIconUrlAsyncWithBlock(object : OnImageLoadListener {
        override fun loadSuccess(drawable: Drawable?, size: Int) {
          drawable?.let { value ->
            target.post { target.setImageDrawable(value) }
          }
        }

        override fun loadError(error: String?) {
          Logger.log(TAG, "bindMintegralNativeView icon loadError: $error")
        }
      })
    }

    mainTarget?.let { target ->
      // 异步加载主图地址，并在主线程中刷新 ImageView。
      resolvedCampaign.loadImageUrlAsyncWithBlock(object : OnImageLoadListener {
        override fun loadSuccess(drawable: Drawable?, size: Int) {
          drawable?.let { value ->
            target.post { target.setImageDrawable(value) }
          }
        }

        override fun loadError(error: String?) {
          Logger.log(TAG, "bindMintegralNativeView mainImage loadError: $error")
        }
      })
    }
  }

  /**
   * 解析可用于渲染素材的图片容器。
   */
  private fun resolveImageView(view: View?): ImageView? {
    // Searches depth-first in child order and returns the first ImageView it finds. For a
    // FrameLayout holding a TextView and then a LinearLayout that contains an ImageView, that
    // nested ImageView is the result.
    return when (view) {
      null -> null
      is ImageView -> view
      is ViewGroup -> {
        // 遍历容器子视图，查找其中的 ImageView。
        for (index in 0 until view.childCount) {
          val found = resolveImageView(view.getChildAt(index))

          if (found != null) {
            return found
          }
        }

        null
      }

      else -> null
    }
  }

  /**
   * 解析主图容器；主图位中没有 ImageView 时动态创建一个。
   */
  private fun resolveOrCreateMainImageView(view: View?): ImageView? {
    // When an ImageView already exists anywhere inside the slot, it is returned and nothing is
    // changed.
    resolveImageView(view)?.let { return it }

    // When there is none, a ViewGroup slot is emptied and given a full-size CENTER_CROP ImageView.
    // A plain view is swapped in its parent for an ImageView at the same index, with the same
    // layout params.
    return when (view) {
      is ViewGroup -> {
        // 主图位本身是容器时，在容器内放入一个铺满的 ImageView。
        ImageView(view.context).apply {
          layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
          )

          scaleType = ImageView.ScaleType.CENTER_CROP

          view.removeAllViews()

          view.addView(this)
        }
      }

      null -> null

      else -> {
        // A plain view without a ViewGroup parent cannot be replaced, so null is returned and no
        // main image is loaded.
        val parent = view.parent as? ViewGroup ?: return null

        val index = parent.indexOfChild(view)

        val originalLayoutParams = view.layoutParams

        // Removing first and then adding at the saved index keeps the order of the siblings
        // unchanged.
        parent.removeViewAt(index)

        ImageView(parent.context).also { imageView ->
          imageView.layoutParams = originalLayoutParams
            ?: ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
            )

          imageView.scaleType = ImageView.ScaleType.CENTER_CROP

          parent.addView(imageView, index)
        }
      }
    }
  }
}
