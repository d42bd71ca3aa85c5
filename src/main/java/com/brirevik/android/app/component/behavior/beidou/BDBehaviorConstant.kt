package com.brirevik.android.app.component.behavior.beidou

/** Settings of the analytics reporting. */
object BDBehaviorConstant {
    /** Whether events and profiles go to the analytics SDK; when off they are only logged. */
    @JvmField
    var BDSwitch: Boolean = true
}
