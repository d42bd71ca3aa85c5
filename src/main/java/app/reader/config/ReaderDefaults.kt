/*
 * Holds shared reader default constants in a companion object; isEnabled simply returns ENABLED.
 */
package app.reader.config

class ReaderDefaults {
    companion object {
        const val DEFAULT_INDEX = 0
        const val ENABLED = true
        const val UNLIMITED = Integer.MAX_VALUE
        fun isEnabled(): Boolean = ENABLED
    }
}
