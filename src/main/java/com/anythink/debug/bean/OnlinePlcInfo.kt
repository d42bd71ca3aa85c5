package com.anythink.debug.bean

/** The app's online placements, as the placement pages list and test them. */
class OnlinePlcInfo {

    /** One ad source of a placement and how it did in the last test load. */
    data class AdSourceData(
        val adSourceId: Int,
        val adSourceName: String = "",
        val networkName: String = "",
        val bidType: AdBidType = AdBidType.WF,
        val price: Double = 0.0,
        val extraInfo: String = "",
        var errorMsg: String = "",
        var loadStatus: AdLoadStatus = AdLoadStatus.IDLE,
        var isEnabled: Boolean = true,
        var isSelected: Boolean = true
    ) {
        fun sourceId(): Int = adSourceId
    }

    /** A placement: its id, name, format and ad sources. */
    data class PlcData(
        val placementId: String,
        val name: String = "",
        val adFormat: AdFormat? = null,
        val adSourceDataList: List<AdSourceData> = emptyList()
    ) {
        val placeId: String
            get() = placementId

        fun placeId(): String = placementId

        fun adFormat(): AdFormat? = adFormat
    }

    /** A traffic segment of a placement group. */
    data class Segment(
        val id: Int,
        val name: String,
        val isSelected: Boolean = false
    )

    /** A placement group (with its segments) a placement can be tested in. */
    data class PlcGroup(
        val id: Int,
        val name: String,
        val isSelected: Boolean = false,
        val segments: List<Segment>? = null
    )

    /** What a placement row shows: the placement, its groups and the placements listed under it. */
    data class PlcViewData(
        val plcData: PlcData? = null,
        val groups: List<PlcGroup>? = null,
        val segmentEnabled: Boolean = false,
        val plcList: List<PlcData> = emptyList()
    ) {
        fun plcData(): PlcData? = plcData
    }
}
