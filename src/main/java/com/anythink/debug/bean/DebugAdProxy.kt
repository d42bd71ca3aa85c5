package com.anythink.debug.bean

import android.content.Context
import com.anythink.core.api.ATAdSourceStatusListener

/**
 * Runs the test ad of the current [LoadAdBean] through the format's [IAdOperate]: the pages set the
 * bean and listeners, then load and show.
 */
open class DebugAdProxy {
    private var adBean: LoadAdBean? = null
    private var adListener: IAdListener? = null
    private var adSourceStatusListener: ATAdSourceStatusListener? = null

    protected val operate: IAdOperate?
        get() = AdOperateFactory.getOperate(adBean)

    fun setAdBean(bean: LoadAdBean) {
        adBean = bean
    }

    fun setAdListener(listener: IAdListener) {
        adListener = listener
    }

    fun setAdSourceStatusListener(listener: ATAdSourceStatusListener) {
        adSourceStatusListener = listener
    }

    /** Loads the ad of [bean], which becomes the current one. */
    fun loadAd(bean: LoadAdBean) {
        setAdBean(bean)
        loadAd()
    }

    fun loadAd() {
        val op = operate
        if (op == null) {
            adListener?.onMessage("no ad to load")
            return
        }
        adListener?.let { op.setListener(it) }
        adSourceStatusListener?.let { op.setAdSourceStatusListener(it) }
        adBean?.localExtra = adBean?.localExtra ?: adBean?.extraParams
        op.load()
    }

    fun start(context: Context) {
        operate?.show(context)
    }

    fun isAdReady(): Boolean = operate?.isAdReady() ?: false

    fun isAdSourceReady(adSourceId: String): Boolean =
        operate?.let { it.isTopAdSource(adSourceId) || it.hasAdCache(adSourceId) } ?: false

    fun pause() {
        adBean?.release()
    }

    /** Drops the current ad; the next load starts afresh. */
    fun destroy() {
        operate?.destroy()
        AdOperateFactory.remove2(adBean)
    }

    companion object {
        private val sharedInstance by lazy { DebugAdProxy() }

        @JvmStatic
        fun getInstance(): DebugAdProxy = sharedInstance

        /** The local extras a format's test load is made with. */
        @JvmStatic
        fun buildExtraParams(adFormat: AdFormat): Map<String, Any>? = when (adFormat) {
            AdFormat.BANNER -> mapOf("key_width" to 320, "key_height" to 50)
            AdFormat.NATIVE -> mapOf("key_width" to 320, "key_height" to 250)
            else -> null
        }
    }
}
