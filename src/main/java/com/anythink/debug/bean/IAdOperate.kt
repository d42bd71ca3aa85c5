package com.anythink.debug.bean

import android.content.Context
import com.anythink.core.api.ATAdSourceStatusListener

/** One format's test ad: load it, show it, ask about its cache. */
interface IAdOperate {
    fun setListener(adListener: IAdListener)

    fun setAdSourceStatusListener(adSourceStatusListener: ATAdSourceStatusListener)

    fun load()

    fun show(activity: Context)

    fun isAdReady(): Boolean

    fun isTopAdSource(adSourceId: String): Boolean

    fun hasAdCache(adSourceId: String): Boolean

    fun destroy()
}
