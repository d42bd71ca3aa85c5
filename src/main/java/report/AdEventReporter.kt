/*
 * Maps each ad lifecycle step to an analytics event name and sends the event data's filtered
 * properties with it.
 */
package report

import com.brirevik.android.app.common.util.AdEventTracker
import model.AdEventData

/**
 * Sends the ad managers' events with their AdEventData as "ad_report_..." analytics events.
 */
object AdEventReporter {

    private fun report(event: String, data: AdEventData) {
        // Every name gets the same prefix, so "request" becomes "ad_report_request".
        AdEventTracker.track("ad_report_$event", data.toParams())
    }

    @JvmStatic fun reportRequest(data: AdEventData) = report("request", data)
    @JvmStatic fun reportLoadStart(data: AdEventData) = report("load_start", data)
    @JvmStatic fun reportLoad(data: AdEventData) = report("load", data)
    @JvmStatic fun reportFill(data: AdEventData) = report("fill", data)
    @JvmStatic fun reportShow(data: AdEventData) = report("show", data)
    @JvmStatic fun reportClick(data: AdEventData) = report("click", data)
    @JvmStatic fun reportClose(data: AdEventData) = report("close", data)
    @JvmStatic fun reportRevenue(data: AdEventData) = report("revenue", data)
    /**
     * The Ad-prefixed variants reuse the names of the short ones, so reportAdRequest and
     * reportRequest send identical events; only reportAdHidden sends "hidden", separate from
     * "close".
     */
    @JvmStatic fun reportAdRequest(data: AdEventData) = report("request", data)
    @JvmStatic fun reportAdLoadResult(data: AdEventData) = report("load", data)
    @JvmStatic fun reportAdShow(data: AdEventData) = report("show", data)
    @JvmStatic fun reportAdClick(data: AdEventData) = report("click", data)
    @JvmStatic fun reportAdHidden(data: AdEventData) = report("hidden", data)
}
