package com.brirevik.android.app.common.util

/** The layout code's forms of the TextCheckUtils checks. */
fun Char.isWordChar(): Boolean = TextCheckUtils.isWordChar(this)

fun Char.isLetterChar(): Boolean = TextCheckUtils.isLetter(this)

fun String.isAlphabetic(): Boolean = TextCheckUtils.isAlphabetic(this)

fun isWithinTolerance(value: Int, target: Int, offset: Int): Boolean =
    TextCheckUtils.isWithinTolerance(value, target, offset)

fun isListEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

/** A full-width form (U+FF01..U+FF5E, the ideographic space) as its ASCII counterpart. */
fun Char.toHalfWidth(): Char = when (this) {
    '\u3000' -> ' '
    in '\uFF01'..'\uFF5E' -> (this.code - 0xFEE0).toChar()
    else -> this
}
