/*
 * A paragraph decoration for one character, with an optional span, annotation and highlight;
 * displayText falls back to the character when text is empty.
 */
package app.shorts.block

import app.reader.chapter.CharMetrics
import app.reader.chapter.ShortProgress

class ShortCharBlock : ParagraphDecoration() {
    var character = '\u0000'
    var span: ShortProgress? = null
    var highlighted = false

    var annotation: CharMetrics? = null

    var text: String = ""

    val displayText: String
        get() = if (this.text.isEmpty()) this.character.toString() else this.text
}
