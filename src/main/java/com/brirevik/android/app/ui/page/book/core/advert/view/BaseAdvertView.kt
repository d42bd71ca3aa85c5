/*
 * Abstract base for reader advert views. Construction applies the layout params and builds an
 * advert wrapper for the subclass's position. bindViews loads the advert only when the subclass
 * switch allows it, and the remaining open methods are lifecycle hooks that subclasses override.
 */
package com.brirevik.android.app.ui.page.book.core.advert.view

import android.content.Context
import android.util.AttributeSet
import app.advert.TDAdvertWrapper
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition
import com.brirevik.android.app.ui.page.book.widget.BaseView
import logging.Logger

abstract class BaseAdvertView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = -1
) : BaseView(context, attrs, defStyle) {

    private val logTag = "BaseAdvertView"
    /**
     * Built during base construction, so getAdvertPosition runs before any subclass property is
     * initialised; an override must return a value that does not depend on subclass fields.
     */
    var advertWrapper = TDAdvertWrapper(getAdvertPosition())
    var status: Int = 0

    init {
        applyLayoutParams()
    }

    abstract fun getAdvertPosition(): AdvertPosition
    abstract fun getAdLayout(): Int
    abstract fun getAdvertSwitch(): Boolean
    abstract fun loadAdvert()

    override fun bindViews() {
        if (getAdvertSwitch()) loadAdvert() else Logger.debug(
            logTag,
            "initData: ${getAdvertPosition().positionName}广告开关已关闭"
        )
    }

    override fun createView() {
        createView2()
        Logger.debug(logTag, "initView: ${getAdvertPosition().positionName}广告视图初始化完成")
    }

    open fun onNightModeChange() {}

    open fun onDestroy() {}

    /**
     * Sets status to 3 before calling the onHidden hook, so an onHidden override already sees the
     * hidden status.
     */
    open fun hideAdvert() {
        status = 3
        Logger.debug(logTag, "hideAdvert: 隐藏${getAdvertPosition().positionName}广告")
        onHidden()
    }

    open fun createView2() {}

    /** Sets up what the view observes; called once the view is constructed. */
    open fun initData() {}

    /** Sets the view's own layout params; called once the view is constructed. */
    open fun applyLayoutParams() {}

    open fun onHidden() {}

    open fun onPause() {
        Logger.debug(logTag, "onPause: ${getAdvertPosition().positionName}广告暂停")
    }

    open fun onResume() {
        Logger.debug(logTag, "onResume: ${getAdvertPosition().positionName}广告恢复")
    }
}
