package app.bookcopy

/**
 * Turns a chapter's title as stored into one line for display: line breaks, tabs and runs of
 * blanks become one space, zero-width characters and a byte-order mark are dropped, and the
 * ends are trimmed. A null title gives "".
 */
object ParagraphMerger {

    private val BLANKS = Regex("[\\s\\u00A0\\u3000]+")
    private val INVISIBLE = Regex("[\\u200B-\\u200D\\u2060\\uFEFF]")

    @JvmStatic
    fun filter(title: String?): String {
        if (title.isNullOrEmpty()) return ""
        return title.replace(INVISIBLE, "").replace(BLANKS, " ").trim()
    }
}
