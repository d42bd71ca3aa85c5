package com.anythink.debug.bean

/** Where an ad source is in a load, as the log and the source list show it. */
enum class AdLoadStatus(val statusName: String, val desc: String) {
    IDLE("idle", ""),
    START_BIDDING("start bidding", "Bidding"),
    BIDDING_SUCCESS("bidding success", "Bid"),
    BIDDING_FAILED("bidding failed", "Bid failed"),
    LOADING("loading", "Loading"),
    LOAD_SUCCEED("load succeed", "Loaded"),
    LOAD_FAILED("load failed", "Load failed"),
    IMPRESSED("impressed", "Shown"),
    CLICKED("clicked", "Clicked")
}
