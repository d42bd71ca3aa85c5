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

    /** The unlock of lock type 2, the rewarded ad's: the chapter opens and the ad unlock's success dialog shows. */
    fun onSubscribeUnlocked() {
        ActivityStack.getInstance().bookActivity?.onChapterUnlocked()
        ActivityStack.getInstance().bookActivity?.rewardAdvertManager?.showUnlockedSuccessDialog()
    }

    fun onAdvertUnlocked() {
        ActivityStack.getInstance().bookActivity?.onChapterUnlocked()
    }
}
