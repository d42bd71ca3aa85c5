package com.anythink.debug.bean

/** The right-hand texts of a three-element fold title. */
data class FoldTitleExtraInfo(
    val rightTopText: String = "",
    val rightBottomText: String = ""
)
