package com.anythink.debug.contract.base

import com.anythink.debug.bean.DebuggerShareBean

/** A debugger page: what it shares, if anything. */
interface IBaseView {
    fun getShareBean(): DebuggerShareBean? = null
}
