package com.brilano.sdk.debug.contract.onlineplc.presenter

import com.brilano.sdk.debug.bean.DebugAdProxy

/** The online placement pages' own ad proxy, so their loads don't share the source test's ad. */
class OnlineAdProxy : DebugAdProxy()
