/*
 * Hosts a reader ad page. showAdPage replaces the element's children with an ad view from the
 * injected ReaderAdvertManager and starts loading it, but only when ads are enabled and the
 * manager reports inventory for the given params. The params are kept so that, when the element
 * leaves the window and their count is above 1, they are flagged as not an ad page and loaded
 * again.
 */
package com.brirevik.android.app.ui.page.book.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import app.ads.AdPageParams
import app.ads.PageProgress
import app.bookcopy.ReaderAdConfig
import logging.Logger
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AdElement @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_AdElement(context, attrs, defStyleAttr) {
    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager
    /**
     * Holds the last params passed to showAdPage, and stays null until the first call.
     */
    private var adPageParams: AdPageParams? = null

    override fun injectDependencies() {
    }

    override fun bindPageModel(pageModel: PageProgress) {
    }

    override fun onPageLayout(pageModel: PageProgress, viewport: Rect, startY: Int) {
    }

    fun showAdPage(adPageParams: AdPageParams){
        this.adPageParams = adPageParams
        // Children are cleared before the checks run. With ads disabled or no inventory, the
        // element ends up empty.
        removeAllViews()
        if (ReaderAdConfig.isAdEnabled() && readerAdvertManager.momentManager.checkAdInventory(adPageParams)) {
            addView(readerAdvertManager.prepareAdvertView(adPageParams))
            // isAdPage is set only when an ad view was added; otherwise it keeps its earlier
            // value.
            adPageParams.isAdPage = true
            readerAdvertManager.loadAdvert(adPageParams)
        }
        Logger.debug("AdHolder: $adPageParams")

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.debug("AdElement onAttachedToWindow.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.debug("AdElement onDetachedFromWindow.")
        adPageParams?.let {
            if (it.count > 1) {
                it.isAdPage = false
                readerAdvertManager.loadAdvert(it)
            }
        }
    }
}
