/*
 * Wraps a view's click listener so that clicks arriving too soon after the last accepted one are
 * dropped, while every click is still reported to the analytics auto-tracker.
 */
package app.veldavex

import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import logging.Logger

/**
 * Shared by every view using this wrapper, so a click on one view can suppress a click on another.
 */
var lastClickTime: Long = 0L

fun View.setOnClickListenerNoRepeat(
    intervalTime: Long = 100,
    mOnDelayClickListener: (v: View) -> Unit
) {
    setOnClickListener {
        handleNoRepeatClick(intervalTime, mOnDelayClickListener, it)
    }
}

@SensorsDataInstrumented
fun handleNoRepeatClick(
    intervalTime: Long,
    mOnDelayClickListener: (v: View) -> Unit,
    view: View
) {
    // Wall-clock time in milliseconds.
    val currentTime = System.currentTimeMillis()
    var isIntercept = false
    if (currentTime - lastClickTime < intervalTime) {
        isIntercept = true
    }
    Logger.log("clickNoRepeat currentTime: $currentTime, lastClickTime: $lastClickTime, intervalTime: $isIntercept")
    // The first click always passes because lastClickTime starts at 0. Dropped clicks leave it
    // unchanged, so with an interval of 100 and an accepted click at 1000, a click at 1050 is
    // dropped and one at 1100 passes.
    if (lastClickTime != 0L && isIntercept) {
        Logger.log("clickNoRepeat intercept")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
        return
    }
    lastClickTime = currentTime
    mOnDelayClickListener(view)
    SensorsDataAutoTrackHelper.trackViewOnClick(view)
}
