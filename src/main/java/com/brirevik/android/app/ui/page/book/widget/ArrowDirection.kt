package com.brirevik.android.app.ui.page.book.widget

/** Which edge of a [TDBubbleLayout] its arrow sits on (the bl_arrowDirection values). */
enum class ArrowDirection(val value: Int) {
    LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);

    companion object {
        fun of(value: Int): ArrowDirection = values().firstOrNull { it.value == value } ?: BOTTOM
    }
}
