package com.anythink.debug.view.bean

/** What a fold title shows: its layout and title text. */
open class BaseTitleViewBean(
    val layoutId: Int,
    val title: String
)
