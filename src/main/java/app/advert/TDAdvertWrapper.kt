/*
 * Mutable holder for one ad position: the page params it shows, a status code starting at 1, and a
 * direction flag starting true. withStatusCode and getAdvert change this object and return it
 * rather than a copy, so every holder of the reference sees the new code.
 */
package app.advert

import app.ads.AdPageParams
import com.brirevik.android.app.ui.page.book.core.advert.model.AdvertPosition

class TDAdvertWrapper(val position: AdvertPosition) {

    var adView: AdPageParams? = null

    var statusCode = 1

    var nextDirection = true

    fun withStatusCode(statusCode: Int): TDAdvertWrapper {
        this.statusCode = statusCode
        return this
    }

    fun enableNextDirection() {
        this.nextDirection = true
    }

    override fun toString(): String {
        return "TDAdvertWrapper(posId='${position.positionName}', statusCode=$statusCode, nextDirection=$nextDirection)"
    }

    val isNextDirection: Boolean
        get() = nextDirection

    fun getAdParams(): AdPageParams? = adView

    fun setAdParams(adParams: AdPageParams?) {
        adView = adParams
    }

    /** This wrapper with the view's current status. */
    fun getAdvert(status: Int): TDAdvertWrapper = withStatusCode(status)
}
