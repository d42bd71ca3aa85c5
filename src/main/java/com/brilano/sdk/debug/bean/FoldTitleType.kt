package com.brilano.sdk.debug.bean

/** Which title view a fold list is shown with. */
enum class FoldTitleType {
    NORMAL,
    THREE_ELEMENT
}
