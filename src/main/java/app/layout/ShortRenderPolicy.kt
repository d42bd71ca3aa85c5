/*
 * Small rendering predicates: type 5 is special, isHiddenType always returns false so isHiddenAt
 * does too, and image tags match by prefix.
 */
package app.layout

object ShortRenderPolicy {
    private const val SPECIAL_TYPE = 5
    private const val IMAGE_TAG = "<img src="

    fun isSpecialType(type: Int): Boolean = type == SPECIAL_TYPE

    fun isHiddenType(type: Int): Boolean = false

    fun isHiddenAt(requestIndex: Int, type: Int): Boolean {
        return requestIndex == 0 && isHiddenType(type)
    }

    fun isImageTag(context: String): Boolean = context.startsWith(IMAGE_TAG)
}
