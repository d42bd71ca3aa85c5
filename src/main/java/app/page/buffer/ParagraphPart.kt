package app.page.buffer

import app.ads.IndexHolder
import app.ads.PositionScale

class ParagraphPart : BufferBase() {
    var text = ""

    var width = 0

    var height = 0

    /**
     * Char.MIN_VALUE stays here until a symbol is assigned.
     */
    var symbol = Char.MIN_VALUE

    var scale = 0f
    var fontInfo: PositionScale? = null
    var styleInfo: IndexHolder? = null
    var visible = false
    var tag = -1

    // Accessors in the form the callers use.
    @set:JvmName("isVisibleAlias")
    var isVisible: Boolean
        get() = visible
        set(value) {
            visible = value
        }
}
