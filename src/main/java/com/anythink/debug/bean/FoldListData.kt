package com.anythink.debug.bean

/** One foldable section of a debugger page: a title and its rows. */
data class FoldListData(
    val title: String,
    val list: List<FoldItem> = emptyList(),
    val type: FoldTitleType = FoldTitleType.NORMAL,
    val extraInfo: FoldTitleExtraInfo? = null
)

/** The sections as shareable text: each title, then its rows as "title: value". */
fun List<FoldListData>.toShareBean(): DebuggerShareBean {
    val content = StringBuilder()
    for (data in this) {
        if (data.title.isNotEmpty()) content.append(data.title).append('\n')
        for (item in data.list) {
            content.append(item.title).append(": ").append(item.rightData?.rightText ?: item.rightText).append('\n')
        }
        content.append('\n')
    }
    return DebuggerShareBean(firstOrNull()?.title ?: "", content.toString().trim())
}
