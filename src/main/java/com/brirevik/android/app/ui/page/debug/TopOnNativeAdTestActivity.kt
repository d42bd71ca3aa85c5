/*
 * Debug screen that loads one TopOn native ad when a button is pressed, renders it into a
 * container and appends timestamped callback messages to an on-screen log. Each load first waits
 * for Initializer.initTopOn, then creates or reuses one ATNative whose listener reads the loaded
 * NativeAd, stores it in nativeAd and renders it on the UI thread. renderAd wraps an inflated
 * layout in an ATNativeAdView. prepareNativeInfo and its icon and media helpers fill that layout
 * from the ad material and collect the views reported as clickable. The held ad receives the
 * activity's pause, resume and destroy calls.
 */
package com.brirevik.android.app.ui.page.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.databinding.ActivityToponNativeAdTestBinding
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import logging.Logger

class TopOnNativeAdTestActivity : AppCompatActivity() {

    companion object {
        const val PLACEMENT_ID = "YOUR_PLACEMENT_ID"
        const val LOG_TAG = "TopOnNativeAdTest"

        fun start(from: Context) {
            from.startActivity(Intent(from, TopOnNativeAdTestActivity::class.java))
        }
    }

    private lateinit var binding: ActivityToponNativeAdTestBinding
    /**
     * Created on the first successful init and reused by later loads, so the listener bound at
     * construction serves every request.
     */
    private var atNative: ATNative? = null
    /**
     * The ad currently shown. It gets lifecycle calls and is destroyed when replaced or when the
     * activity is destroyed.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Timestamp for each on-screen log line, for example 14:03:07.215. Locale.US keeps the digits
     * ASCII.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    /**
     * Logger gets the bare message at once, while the TextView gets the timestamped line. The
     * TextView update is wrapped in runOnUiThread because SDK callbacks call this too. The scroll
     * is posted so it runs after the appended text is laid out.
     */
    private fun log(msg: String) {
        val timestamp = timeFormat.format(Date())
        val fullMsg = "[$timestamp] $msg\n"
        Logger.info(LOG_TAG, msg)
        runOnUiThread {
            binding.tvLog.append(fullMsg)
            binding.scrollLog.post {
                binding.scrollLog.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityToponNativeAdTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLoadAd.setOnClickListener { loadAd() }
        binding.btnClearLog.setOnClickListener {
            binding.tvLog.text = "日志已清空\n"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        atNative = null
        // Only the ad is torn down here; the ATNative reference is just dropped.
        nativeAd?.destory()
        nativeAd = null
    }

    override fun onPause() {
        super.onPause()
        nativeAd?.onPause()
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.onResume()
    }

    private fun loadAd() {
        // Clears the earlier ad right away, so it is not shown while the new request is pending.
        binding.adContainer.removeAllViews()
        log(">>> 开始加载广告, placementId=$PLACEMENT_ID")

        // Blocks overlapping loads. It is re-enabled on init failure, load failure, a null ad, or
        // after a load succeeds.
        binding.btnLoadAd.isEnabled = false

        // The callback's thread is not fixed here, so button changes go through runOnUiThread; log
        // dispatches its own UI work.
        Initializer.initTopOn(this) { success ->
            if (!success) {
                log("❌ TopOn 初始化失败")
                runOnUiThread {
                    binding.btnLoadAd.isEnabled = true
                }
                return@initTopOn
            }

            log("✓ TopOn 初始化成功")

            if (atNative == null) {
                atNative = ATNative(this, PLACEMENT_ID, createNetworkListener())
            }
            // Only starts the request; the outcome arrives through the network listener.
            atNative?.makeAdRequest()
            log("makeAdRequest 已调用，等待回调...")
        }
    }

    private fun createNetworkListener() = object : ATNativeNetworkListener {
        override fun onNativeAdLoaded() {
            log("✓ onNativeAdLoaded")
            // The listener receives no ad, so the loaded ad is read back from the ATNative.
            val ad = atNative?.nativeAd
            if (ad == null) {
                log("❌ atNative.nativeAd 为 null")
                runOnUiThread { binding.btnLoadAd.isEnabled = true }
                return
            }

            log("  广告源: network=${ad.adInfo?.networkName}, ecpm=${ad.adInfo?.ecpm}, placement=${ad.adInfo?.networkPlacementId}")

            // The identity check destroys the previous ad only when a different object arrives, so
            // the same instance returned again is not destroyed before reuse.
            if (nativeAd !== ad) nativeAd?.destory()
            nativeAd = ad
            runOnUiThread {
                binding.btnLoadAd.isEnabled = true
                // Re-enabled before rendering, so a render failure or a missing material cannot
                // leave the button disabled.
                renderAd(ad)
            }
        }

        override fun onNativeAdLoadFail(adError: AdError?) {
            log("❌ onNativeAdLoadFail: code=${adError?.code}, msg=${adError?.desc}")
            runOnUiThread { binding.btnLoadAd.isEnabled = true }
        }
    }

    private fun renderAd(ad: NativeAd) {
        log("开始渲染广告...")

        try {
            val container = binding.adContainer
            container.removeAllViews()

            // Passing the container with attachToRoot false gives the layout its params. The view
            // itself goes into the ATNativeAdView wrapper below.
            val adView = layoutInflater.inflate(
                R.layout.view_insert_advert,
                container,
                false
            )

            val material = ad.adMaterial

            // Leaves the container empty; nothing else is retried.
            if (material == null) {
                log("❌ getAdMaterial() 返回 null，无法渲染")
                return
            }

            val atAdView = ATNativeAdView(this).apply {
                removeAllViews()
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                addView(adView, ViewGroup.LayoutParams(-1, -2))
            }

            // Built before the wrapper is attached. It may swap the icon placeholder and fill the
            // media slot inside adView.
            val prepareInfo = prepareNativeInfo(adView, material)

            // Set before prepare so impression and click callbacks reach the log. The video
            // callbacks are ignored.
            ad.setNativeEventListener(object : ATNativeEventListener {
                override fun onAdImpressed(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                    log("✅ onAdImpressed! network=${adInfo?.networkName}, placement=${adInfo?.networkPlacementId}, ecpm=${adInfo?.ecpm}")
                    Logger.info(LOG_TAG, "onAdImpressed network=${adInfo?.networkName}")
                }
                override fun onAdClicked(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                    log("✅ onAdClicked! network=${adInfo?.networkName}")
                    Logger.info(LOG_TAG, "onAdClicked network=${adInfo?.networkName}")
                }
                override fun onAdVideoStart(view: ATNativeAdView?) {}
                override fun onAdVideoEnd(view: ATNativeAdView?) {}
                override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {}
            })

            // The order used is: attach the wrapper, renderAdContainer, prepare with the collected
            // views, then onResume.
            container.addView(atAdView, ViewGroup.LayoutParams(-1, -2))

            ad.renderAdContainer(atAdView, adView)

            ad.prepare(atAdView, prepareInfo)

            // The activity is already resumed, so its onResume will not forward this call to the
            // new ad.
            ad.onResume()

            log("✓ 渲染完成，广告视图已添加到容器，等待曝光回调...")

        } catch (e: Throwable) {
            // Any Throwable is caught, so the container may stay partly filled.
            log("❌ 渲染异常: ${e.message}")
            Logger.error(LOG_TAG, "渲染异常", e)
        }
    }

    /**
     * Every lookup may return null. Without advert_root, the whole inflated view serves as the
     * parent view and as a fallback click target.
     */
    private fun prepareNativeInfo(view: View, nativeMaterial: ATNativeMaterial): ATNativePrepareInfo {
        val titleView: TextView? = view.findViewById(R.id.native_ad_title)
        val bodyView: TextView? = view.findViewById(R.id.native_ad_body)
        val ctaView: TextView? = view.findViewById(R.id.native_ad_call_to_action)
        val iconView: ImageView? = view.findViewById(R.id.native_ad_icon)
        val mediaContainer: ViewGroup? = view.findViewById(R.id.native_ad_media)
        val choiceView: View? = view.findViewById(R.id.native_ad_options)
        val advertRoot = view.findViewById<View?>(R.id.advert_root)
        val rootView: View = advertRoot ?: view

        val atNativePrepareInfo = ATNativePrepareInfo()
        val clickViewList = ArrayList<View>()

        // 标题
        val title = nativeMaterial.title
        // Each text field is filled, registered and made clickable only when its material text is
        // non-empty; otherwise its view is hidden. A missing view is skipped.
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
            titleView?.let { atNativePrepareInfo.setTitleView(it); clickViewList.add(it) }
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }

        // 描述
        val desc = nativeMaterial.descriptionText
        if (!TextUtils.isEmpty(desc)) {
            bodyView?.text = desc
            bodyView?.let { atNativePrepareInfo.setDescView(it); clickViewList.add(it) }
            bodyView?.visibility = View.VISIBLE
        } else {
            bodyView?.visibility = View.GONE
        }

        // CTA 按钮
        val cta = nativeMaterial.callToActionText
        if (!TextUtils.isEmpty(cta)) {
            ctaView?.text = cta
            ctaView?.let { atNativePrepareInfo.setCtaView(it); clickViewList.add(it) }
            ctaView?.visibility = View.VISIBLE
        } else {
            ctaView?.visibility = View.GONE
        }

        // icon
        prepareIconView(nativeMaterial, iconView, atNativePrepareInfo, clickViewList)

        prepareMainImageView(nativeMaterial, mediaContainer, atNativePrepareInfo, clickViewList)

        // 广告标识
        val logoView: View? = nativeMaterial.adLogoView
        // A View can have only one parent, so the logo is detached before being re-added. It is
        // placed only when choiceView is a ViewGroup; otherwise it is just registered.
        if (logoView != null) {
            atNativePrepareInfo.setAdLogoView(logoView)
            (logoView.parent as? ViewGroup)?.removeView(logoView)
            if (choiceView is ViewGroup) {
                val choiceViewGroup = choiceView
                choiceViewGroup.removeAllViews()
                choiceViewGroup.addView(logoView)
            }
        }

        // 选择栏
        if (choiceView != null) {
            // -2, -2 is WRAP_CONTENT in both directions.
            atNativePrepareInfo.setChoiceViewLayoutParams(FrameLayout.LayoutParams(-2, -2))
        }

        // 添加可点击视图
        for (v in listOf(ctaView, titleView, bodyView, choiceView, mediaContainer, rootView)) {
            if (v != null && !clickViewList.contains(v)) {
                clickViewList.add(v)
            }
        }

        atNativePrepareInfo.setParentView(rootView)
        atNativePrepareInfo.setClickViewList(clickViewList)

        // take(20) keeps the log short; null prints as "null".
        log("  prepareInfo: title=${title?.take(20)}, cta=$cta, clickViews=${clickViewList.size}")

        return atNativePrepareInfo
    }

    private fun prepareIconView(
        material: ATNativeMaterial,
        iconContainer: ImageView?,
        prepareInfo: ATNativePrepareInfo,
        clickViewList: MutableList<View>
    ) {
        // Without an icon slot, icon assets are ignored entirely.
        if (iconContainer == null) {
            return
        }
        // Priority order: a view supplied by the network, then an icon URL, else the slot is
        // hidden.
        val adIconView = material.adIconView
        if (adIconView != null) {
            (adIconView.parent as? ViewGroup)?.removeView(adIconView)
            // Reuses the placeholder's id, so later lookups in this layout find the replacement.
            adIconView.id = R.id.native_ad_icon
            val parent = iconContainer.parent
            if (parent is ViewGroup) {
                val index = parent.indexOfChild(iconContainer)
                parent.removeView(iconContainer)
                // Inserted at the placeholder's index with its layout params, so the position is
                // kept. With no ViewGroup parent, the icon is registered but never shown.
                parent.addView(adIconView, index, iconContainer.getLayoutParams())
            }
            prepareInfo.setIconView(adIconView)
            clickViewList.add(adIconView)
            return
        }
        val iconImageUrl = material.iconImageUrl
        if (!TextUtils.isEmpty(iconImageUrl)) {
            val atNativeImageView = ATNativeImageView(this).apply {
                setId(R.id.native_ad_icon)
                // Params are copied before the placeholder is removed. The addView below has no
                // params, so it uses these.
                layoutParams = iconContainer.layoutParams
                setImage(iconImageUrl)
            }
            val parent = iconContainer.parent
            if (parent is ViewGroup) {
                val index = parent.indexOfChild(iconContainer)
                parent.removeView(iconContainer)
                parent.addView(atNativeImageView, index)
            }
            prepareInfo.setIconView(atNativeImageView)
            clickViewList.add(atNativeImageView)
            return
        }
        // Reached only when there is neither an icon view nor a URL.
        iconContainer.visibility = View.GONE
    }

    /**
     * Fills the media slot using the first available of: the network media view, mainImageUrl, the
     * first imageUrlList entry, or the empty container itself.
     */
    private fun prepareMainImageView(
        material: ATNativeMaterial,
        mediaContainer: ViewGroup?,
        prepareInfo: ATNativePrepareInfo,
        clickViewList: MutableList<View>
    ) {
        if (mediaContainer == null) {
            return
        }
        // Drops anything left from an earlier render before the new media is added.
        mediaContainer.removeAllViews()

        val adMediaView = material.getAdMediaView(mediaContainer)
        if (adMediaView != null) {
            (adMediaView.parent as? ViewGroup)?.removeView(adMediaView)
            mediaContainer.addView(adMediaView, ViewGroup.LayoutParams(-1, -1))
            prepareInfo.setMainImageView(adMediaView)
            if (!clickViewList.contains(adMediaView)) clickViewList.add(adMediaView)
            if (!clickViewList.contains(mediaContainer)) clickViewList.add(mediaContainer)
            mediaContainer.visibility = View.VISIBLE
            return
        }

        val mainImageUrl = material.mainImageUrl
        if (!TextUtils.isEmpty(mainImageUrl)) {
            val atNativeImageView = ATNativeImageView(this).apply {
                setImage(mainImageUrl)
            }
            mediaContainer.addView(atNativeImageView, ViewGroup.LayoutParams(-1, -1))
            prepareInfo.setMainImageView(atNativeImageView)
            if (!clickViewList.contains(atNativeImageView)) clickViewList.add(atNativeImageView)
            if (!clickViewList.contains(mediaContainer)) clickViewList.add(mediaContainer)
            mediaContainer.visibility = View.VISIBLE
            return
        }

        // An empty or null list yields null, which TextUtils.isEmpty treats as empty, so the last
        // fallback runs.
        val imageUrl = material.imageUrlList?.firstOrNull()
        if (!TextUtils.isEmpty(imageUrl)) {
            val atNativeImageView = ATNativeImageView(this).apply {
                setImage(imageUrl)
            }
            mediaContainer.addView(atNativeImageView, ViewGroup.LayoutParams(-1, -1))
            prepareInfo.setMainImageView(atNativeImageView)
            if (!clickViewList.contains(atNativeImageView)) clickViewList.add(atNativeImageView)
            if (!clickViewList.contains(mediaContainer)) clickViewList.add(mediaContainer)
            mediaContainer.visibility = View.VISIBLE
            return
        }

        // With no media, the empty container itself is registered as the main image view and kept
        // visible.
        mediaContainer.visibility = View.VISIBLE
        prepareInfo.setMainImageView(mediaContainer)
        if (!clickViewList.contains(mediaContainer)) clickViewList.add(mediaContainer)
    }
}
