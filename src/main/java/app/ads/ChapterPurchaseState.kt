/*
 * Wraps one mutable integer purchase state that defaults to unpurchased. The companion defines
 * lifecycle codes 0 to 3 and error codes 101 to 104, and nothing restricts the field to them.
 */
package app.ads

// Data class representing purchase state
data class ChapterPurchaseState(
    var purchaseState: Int = STATE_UNPURCHASED
) {
    companion object {
        const val STATE_UNPURCHASED = 0
        const val STATE_PURCHASING = 1
        const val STATE_PURCHASED = 2
        const val STATE_FAILED = 3

        const val STATE_ERROR_NETWORK = 101
        const val STATE_ERROR_SERVER = 102
        const val STATE_ERROR_PAYMENT = 103
        const val STATE_ERROR_UNKNOWN = 104
    }
}
