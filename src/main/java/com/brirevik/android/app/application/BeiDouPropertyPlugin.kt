/*
 * Adds the map from BDBehaviorUtils.langProperty to each event's property object that the
 * analytics SDK hands over. It also writes SDK error callbacks to the log under the SDKInitializer
 * tag.
 */
package com.brirevik.android.app.application

import com.pellaren.analytics.android.sdk.bean.BDPropertiesFetcher
import com.pellaren.analytics.android.sdk.property.BDPropertyPlugin
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import logging.Logger
import org.json.JSONException

class BeiDouPropertyPlugin : BDPropertyPlugin() {
    override fun properties(fetcher: BDPropertiesFetcher?) {
        try {
            // Runs only when both the fetcher and its property object are non-null; otherwise
            // nothing is added.
            fetcher?.properties?.let { properties ->
                val propertyMap = BDBehaviorUtils.langProperty()
                propertyMap.forEach {
                    // A JSONException from any put ends the loop, so later entries are skipped and
                    // the error is only printed.
                    properties.put(it.key, it.value)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun profileSet(fetcher: BDPropertiesFetcher?) {

    }

    override fun eventError(
        code: Int, event: String?, reason: String?, detail: String?
    ) {
        try {
            // Null arguments show up as the text null, since Kotlin string templates print null
            // that way.
            val message = "$event, $reason, $detail"
            Logger.log(
                "SDKInitializer",
                "beidou: code $code, $message"
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
