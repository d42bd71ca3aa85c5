package com.brilano.sdk.debug.contract.base

import com.brilano.sdk.debug.bean.DebuggerShareBean

/** A debugger page: what it shares, if anything. */
interface IBaseView {
    fun getShareBean(): DebuggerShareBean? = null
}
