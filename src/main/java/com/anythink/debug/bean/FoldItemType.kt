package com.anythink.debug.bean

/** Which row view a fold item is shown with. */
enum class FoldItemType {
    LEFT_TITLE_RIGHT_TEXT,
    LEFT_TITLE_RIGHT_ICON,
    BASIC_INFO,
    BASIC_INFO_SUB,
    DEBUGGER_INFO,
    DEBUGGER_MODE_SWITCH,
    INTEGRATE_STATUS,
    AD_SOURCE_INFO,
    PLACE_GROUP_INFO,
    PLACE_LIST_INFO
}
