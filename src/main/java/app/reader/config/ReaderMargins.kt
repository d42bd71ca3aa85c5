package app.reader.config

import android.graphics.Rect
import com.brirevik.android.app.common.util.DimensionUtils2

/**
 * Quản lý margins của reader
 */
object ReaderMargins {
    
    // ==================== Margins ====================
    var margins: Rect = Rect(
        DimensionUtils2.dpToPx(1),
        DimensionUtils2.dpToPx(1),
        DimensionUtils2.dpToPx(1),
        DimensionUtils2.dpToPx(3)
    )
    
    // ==================== Specific Margins ====================
    var marginSmall: Float = DimensionUtils2.dpToPxFloat(1f)
        
    /**
     * These values are converted from dp once, when this object is first used. Later changes take
     * effect only by reassigning them.
     */
    var marginLarge: Float = DimensionUtils2.dpToPxFloat(5f)
}
