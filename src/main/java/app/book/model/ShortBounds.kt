/*
 * Shared base that gives line and chapter buffers an outer and an inner rectangle, both starting
 * empty.
 */
package app.book.model

import android.graphics.Rect

open class ShortBounds {
    var outerRect: Rect = Rect()
    var innerRect: Rect = Rect()
}
