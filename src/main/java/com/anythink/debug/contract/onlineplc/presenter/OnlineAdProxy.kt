package com.anythink.debug.contract.onlineplc.presenter

import com.anythink.debug.bean.DebugAdProxy

/** The online placement pages' own ad proxy, so their loads don't share the source test's ad. */
class OnlineAdProxy : DebugAdProxy()
