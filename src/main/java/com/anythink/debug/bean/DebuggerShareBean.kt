package com.anythink.debug.bean

/** What a debugger page shares: a title and its text. */
data class DebuggerShareBean(
    val title: String = "",
    val content: String = ""
)
