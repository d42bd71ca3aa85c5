package com.anythink.debug.bean

/** How an ad source takes part in a placement: waterfall (WF) or bidding (client or server side). */
enum class AdBidType(val typeName: String) {
    WF("Waterfall"),
    C2S("C2S Bidding"),
    S2S("S2S Bidding")
}
