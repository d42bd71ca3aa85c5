package app.page.read

import app.ads.IndexHolder
import app.ads.PositionScale
import app.page.style.Block

/**
 * One unit of a chapter's text as it is read from the chapter file before layout: a character, or a
 * whole word or paragraph (text) for languages laid out by words. Measurer turns these into lines.
 */
class ReadPage : Block() {

    var symbol: Char = Char.MIN_VALUE

    var character: Char
        get() = symbol
        set(value) {
            symbol = value
        }

    var text: String = ""

    /** The text to measure and draw: the text when set, else the single character. */
    val displayText: String
        get() = if (text.isEmpty()) symbol.toString() else text

    var fontInfo: PositionScale? = null

    var styleInfo: IndexHolder? = null

    var visible: Boolean = true
}
