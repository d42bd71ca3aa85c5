package app.bookcopy

/**
 * Blank characters as the page composer treats them: blanks at a chapter's end are dropped.
 */
object Punctuation {

    @JvmStatic
    fun isBlankChar(ch: Char): Boolean = Character.isWhitespace(ch) || Character.isSpaceChar(ch) || ch == '\u0000'
}
