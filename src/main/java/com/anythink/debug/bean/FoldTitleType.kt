package com.anythink.debug.bean

/** Which title view a fold list is shown with. */
enum class FoldTitleType {
    NORMAL,
    THREE_ELEMENT
}
