/*
 * Holds one piece of paragraph content: its text, width and height, a single symbol, a scale, font
 * and style objects, a visibility flag and a tag that defaults to -1. The JvmName renames let the
 * explicit getWidth, getScale, getTag and getSymbol functions coexist with the property getters.
 */
package app.page.buffer

import app.ads.IndexHolder
import app.ads.PositionScale

class ParagraphPart : BufferBase() {
    var text = ""

    @get:JvmName("widthValue")
    var width = 0

    var height = 0

    @get:JvmName("symbolValue")
    var symbol = Char.MIN_VALUE

    @get:JvmName("scaleValue")
    var scale = 0f
    var fontInfo: PositionScale? = null
    var styleInfo: IndexHolder? = null
    var visible = false
    @get:JvmName("tagValue")
    var tag = -1

    // Accessors in the form the callers use.
    @set:JvmName("isVisibleAlias")
    var isVisible: Boolean
        get() = visible
        set(value) {
            visible = value
        }

    // Accessors in the form the callers use.
    fun getScale(): Float = scale

    fun getTag(): Int = tag

    fun getWidth(): Int = width

    fun getSymbol(): Char = symbol
}
