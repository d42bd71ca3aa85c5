/*
 * Holds a position and a ratio, both starting at -1 until set.
 */
package app.ads

class PositionScale {

    var position: Int = DEFAULT_POSITION

    var ratio: Float = DEFAULT_RATIO

    companion object {
        const val DEFAULT_POSITION = -1
        const val DEFAULT_RATIO = -1f
    }
}
