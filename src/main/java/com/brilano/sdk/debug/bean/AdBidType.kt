package com.brilano.sdk.debug.bean

/** How an ad source takes part in a placement: waterfall (WF) or bidding (client or server side). */
enum class AdBidType {
    WF,
    C2S,
    S2S
}
