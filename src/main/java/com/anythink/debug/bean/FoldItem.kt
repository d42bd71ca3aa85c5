package com.anythink.debug.bean

/**
 * One row of a fold list: a title with a right-hand text, or the data a special row (network status,
 * ad source, placement) shows. [rightType] picks the row view.
 */
class FoldItem(
    var title: String = "",
    var rightText: String = "",
    var rightType: FoldItemType = FoldItemType.LEFT_TITLE_RIGHT_TEXT,
    var rightData: FoldItemViewData? = null,
    var bean: UmpData.CMPBean? = null,
    var viewData: FoldItemViewData? = null,
    /** The on/off state of a switch row. */
    var text3: Boolean = false,
    var networkStatus: MediatedInfo.NetworkStatus? = null,
    var networkDebuggerInfo: MediatedInfo.NetworkDebuggerInfo? = null,
    var adSourceData: OnlinePlcInfo.AdSourceData? = null,
    var plcViewData: OnlinePlcInfo.PlcViewData? = null
) {
    /** Whether the row's page has been opened once. */
    var isOpened: Boolean = false

    val value: String
        get() = rightText

    val isChecked: Boolean
        get() = text3

    fun itemType(): FoldItemType = rightType

    fun plcViewData(): OnlinePlcInfo.PlcViewData? = plcViewData
}
