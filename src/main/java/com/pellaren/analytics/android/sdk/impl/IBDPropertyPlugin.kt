package com.pellaren.analytics.android.sdk.impl

import com.pellaren.analytics.android.sdk.bean.BDPropertiesFetcher

/** The app's hook into the SDK: adds properties to events and profiles, hears send errors. */
interface IBDPropertyPlugin {
    fun properties(fetcher: BDPropertiesFetcher?)

    fun profileSet(fetcher: BDPropertiesFetcher?)

    fun eventError(code: Int, event: String?, reason: String?, detail: String?)
}
