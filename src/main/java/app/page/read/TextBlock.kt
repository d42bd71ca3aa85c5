package app.page.read

import app.page.style.Block

/**
 * A line drawn as one string (a chapter title, an empty line) rather than glyph by glyph.
 */
class TextBlock : Block() {
    var text: String = ""
}
