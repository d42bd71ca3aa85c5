package app.ads

import activity.stack.ActivityStack

/**
 * Passes unlock results to the open reader: a chapter unlocked with coins, by a rewarded ad, or by a
 * subscription opens again, readable.
 */
class ReaderController {

    fun onChapterUnlocked() {
        ActivityStack.getInstance().bookActivity?.onChapterUnlocked()
    }

    fun onSubscribeUnlocked() {
        ActivityStack.getInstance().bookActivity?.onChapterUnlocked()
    }

    fun onAdvertUnlocked() {
        ActivityStack.getInstance().bookActivity?.onChapterUnlocked()
    }
}
