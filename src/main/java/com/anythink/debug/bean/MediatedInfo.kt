package com.anythink.debug.bean

/** What the integration check finds for each ad network: its SDK, adapter and whether it is wired up. */
class MediatedInfo {

    enum class MediatedStatus {
        SUCCEED,
        FAILED,
        UNMEDIATED
    }

    /** One network's integration state, as the integration list shows it. */
    data class NetworkStatus(
        val platformId: Int = 0,
        val platformName: String = "",
        val networkName: String = "",
        val sdkVersion: String? = null,
        val adapterVersion: String? = null,
        val mediatedStatus: MediatedStatus = MediatedStatus.UNMEDIATED,
        val mediatedMsg: String = "",
        val iconRes: Int = -1,
        val jumpEnabled: Boolean = false,
        val isSupportDebug: Boolean = true
    )

    /** The test ad a network's debug page loads: its format and the demand type asked for. */
    data class NetworkDebuggerInfo(
        val adFormat: AdFormat? = null,
        val demandType: Int = 0,
        val networkName: String = "",
        val iconRes: Int = 0
    ) {
        val adFormatName: String
            get() = adFormat?.formatName ?: ""
    }
}
