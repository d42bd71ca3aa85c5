package app.bookcopy

/**
 * Punctuation and blank characters as line breaking treats them: a punctuation mark does not start a
 * line, and blanks at a chapter's end are dropped.
 */
object Punctuation {

    private const val MARKS = ",.;:!?、，。；：！？…—–-)]}）】》」』’”\"'"

    @JvmStatic
    fun isPunctuation(ch: Char): Boolean =
        MARKS.indexOf(ch) >= 0 || Character.getType(ch).let {
            it == Character.OTHER_PUNCTUATION.toInt() || it == Character.END_PUNCTUATION.toInt() ||
                it == Character.FINAL_QUOTE_PUNCTUATION.toInt()
        }

    /** A unit's text counts as punctuation when it is empty (a single character) or one mark. */
    @JvmStatic
    fun isPunctuationText(text: String?): Boolean =
        text.isNullOrEmpty() || (text.length == 1 && isPunctuation(text[0]))

    @JvmStatic
    fun isBlankChar(ch: Char): Boolean = Character.isWhitespace(ch) || Character.isSpaceChar(ch) || ch == '\u0000'
}
