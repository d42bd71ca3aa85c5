package app.page.buffer

import android.graphics.Rect

/**
 * Base class for buffers with layout rect properties.
 */
open class BufferBase {
    /** Bounding rectangle */
    var contentRect: Rect = Rect()
    /**
     * Insets subtracted from contentRect's height by LineBuffer.remainingHeight.
     */
    var paddingRect: Rect = Rect()
}
