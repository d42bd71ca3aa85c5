package app.bookcopy

import shorts.utils.WhitespaceUtils

/**
 * Blank characters as the page composer treats them: blanks at a chapter's end are dropped.
 */
object Punctuation {

    /** What a line doesn't start with, nor keeps before another or a line break: a blank, as the short reader's measurer checks. */
    @JvmStatic
    fun isPunctuation(ch: Char): Boolean = WhitespaceUtils.isWhitespace(ch)

    @JvmStatic
    fun isPunctuationText(text: String): Boolean = WhitespaceUtils.isSpaceString(text)

    @JvmStatic
    fun isBlankChar(ch: Char): Boolean = Character.isWhitespace(ch) || Character.isSpaceChar(ch) || ch == '\u0000'
}
