package com.pellaren.analytics.android.sdk.property

import com.pellaren.analytics.android.sdk.bean.BDPropertiesFetcher
import com.pellaren.analytics.android.sdk.impl.IBDPropertyPlugin

/** Base for the app's property plugin: every hook does nothing unless overridden. */
abstract class BDPropertyPlugin : IBDPropertyPlugin {
    override fun properties(fetcher: BDPropertiesFetcher?) {}

    override fun profileSet(fetcher: BDPropertiesFetcher?) {}

    override fun eventError(code: Int, event: String?, reason: String?, detail: String?) {}
}
