/*
 * Accepts a new id and time only when the time differs from the stored one by more than frequency,
 * in either direction; with time 1000 and frequency 100, 1100 is refused and 1101 accepted.
 */
package app.ads

import kotlin.math.abs

data class CallFrequencyModel(
    var id: Int = 0,
    var time: Long = 0,
    var frequency: Long = 100
) {
    fun updateIfIntervalElapsed(newId: Int, newTime: Long): Boolean {
        val shouldUpdate = abs(newTime - time) > frequency
        if (shouldUpdate) {
            id = newId
            time = newTime
        }
        return shouldUpdate
    }
}
