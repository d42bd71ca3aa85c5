/*
 * Type and content checks: type 5 counts as special, image tags match by substring, and hiding is
 * always off.
 */
package app.book.advert

object ImageTagRules {

    fun isSpecialType(type: Int): Boolean =
        type == 5

    fun isImageTag(context: String): Boolean =
        context.contains("<img src=")

    fun isHidden(type: Int): Boolean {
        return false
    }

    fun isFirstLineHidden(lineIndex: Int, type: Int): Boolean {
        return lineIndex == 0 && isHidden(type)
    }
}
