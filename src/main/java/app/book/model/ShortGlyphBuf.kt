package app.book.model

import app.reader.chapter.CharMetrics
import app.reader.chapter.ShortProgress

class ShortGlyphBuf : ShortBounds() {

    /**
     * symbol starts as the NUL character and index starts at -1.
     */
    var symbol: Char = 0.toChar()
    var label: String = ""
    var fontSize: Int = 0
    var weight: Int = 0
    var scale: Float = 0f
    var style: ShortProgress? = null
    var metrics: CharMetrics? = null
    var isFlagged: Boolean = false
    var index: Int = -1

    // Short reader: the highlight flag under the name the measurer and click areas use.
    @get:JvmName("flaggedValue")
    @set:JvmName("flaggedValue")
    var flagged: Boolean
        get() = isFlagged
        set(value) {
            isFlagged = value
        }
}
