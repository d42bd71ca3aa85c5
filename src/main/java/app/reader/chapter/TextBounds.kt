package app.reader.chapter

import android.graphics.RectF

/**
 * The box drawn behind a page's highlighted paragraphs; rect stays null when there is none.
 */
class TextBounds {
    var rect: RectF? = null
}
