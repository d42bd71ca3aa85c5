/*
 * Holds integer playback state codes as compile-time constants in a companion object.
 */
package app.constants

class PlaybackConstants {
    companion object {
        const val STATE_STOPPED = 0
        const val STATE_ACTIVE = 1
        const val STATE_FAILED = 3
    }
}
