/*
 * Character tests in which SPACE and IDEOGRAPHIC_SPACE count as spaces, and whitespace also admits
 * tab and carriage return.
 */
package shorts.utils

object WhitespaceUtils {

    const val NEWLINE = '\n'
    const val TAB = '\t'
    const val CARRIAGE_RETURN = '\r'
    const val HYPHEN = '-'
    const val IDEOGRAPHIC_SPACE = '　'
    const val SPACE = ' '

    fun isWhitespace(ch: Char): Boolean {
        // NEWLINE is not included, so the newline character is not whitespace here.
        return isSpace(ch) || ch == TAB || ch == CARRIAGE_RETURN
    }

    fun isSpace(ch: Char): Boolean {
        return ch == IDEOGRAPHIC_SPACE || ch == SPACE
    }

    fun isSpaceString(str: String): Boolean {
        // Only a string of exactly one such space matches; two spaces or an empty string give
        // false.
        return str == IDEOGRAPHIC_SPACE.toString() || str == SPACE.toString()
    }
}
