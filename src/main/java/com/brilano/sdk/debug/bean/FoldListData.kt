package com.brilano.sdk.debug.bean

/** One foldable section of a debugger page: a title and its rows. */
data class FoldListData(
    val title: String,
    val list: List<FoldItem> = emptyList(),
    val type: FoldTitleType = FoldTitleType.NORMAL,
    val extraInfo: FoldTitleExtraInfo? = null
)
