/*
 * Holds mutable reader margin values computed by DisplayUtil when the object is first initialized;
 * callers may reassign them.
 */
package app.reader.config

import android.graphics.Rect
import com.brirevik.android.app.common.util.DisplayUtil

/**
 * Quản lý margins của reader
 */
object ReaderMargins {
    
    // ==================== Margins ====================
    var margins: Rect = Rect(
        DisplayUtil.dpToPx(1),
        DisplayUtil.dpToPx(1),
        DisplayUtil.dpToPx(1),
        DisplayUtil.dpToPx(3)
    )
    
    // ==================== Specific Margins ====================
    var marginSmall: Float = DisplayUtil.dpToPxFloat(1f)
        
    /**
     * Evaluated once at initialization, so later reads return this stored value until a caller
     * reassigns it.
     */
    var marginLarge: Float = DisplayUtil.dpToPxFloat(5f)
}
