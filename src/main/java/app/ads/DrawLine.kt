/*
 * Records where one drawn line of text sits: an anchor point, corner points, bounds, and its page,
 * line and column indices. Sorting uses those indices, while equality and hashing use the anchor
 * alone, so two lines with the same anchor are equal even when their indices differ.
 */
package app.ads

import android.graphics.Point
import android.graphics.Rect

/**
 * Class for maintaining anchor and index of one drawn line;
 *
 */
class DrawLine : Comparable<DrawLine> {
    var anchor: Point

    @get:JvmName("topLeftValue")
    var topLeft: Point = Point(-10000, -10000)
    @get:JvmName("bottomRightValue")
    var bottomRight: Point = Point(10000, 10000)

    @get:JvmName("boundsValue")
    var bounds: Rect

    var index: Int = -1
    var line: Int = -1
    var column: Int = -1
    var endColumn: Int = -1
    var page: Int = -1
    var weight: Int = -1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as DrawLine

        return this.anchor == other.anchor
    }

    override fun hashCode(): Int {
        return anchor.hashCode()
    }

    // Orders by page, then line, then column; equal positions compare as 0
    override fun compareTo(other: DrawLine): Int {
        if (page == other.page && line == other.line && column == other.column) return 0
        if (page <= other.page && (page != other.page || this.line <= other.line) &&
            (page != other.page || this.line != other.line || column <= other.column)
        ) {
            return -1
        } else {
            return 1
        }
    }

    init {
        anchor = Point()
        bounds = Rect()
    }

    // Accessors in the form the callers use.
    fun getBottomRight(): Point = bottomRight

    fun getBounds(): Rect = bounds

    fun getTopLeft(): Point = topLeft
}
