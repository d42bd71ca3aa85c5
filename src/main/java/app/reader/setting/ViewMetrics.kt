package app.reader.setting

import android.graphics.Rect
import com.brirevik.android.app.common.util.DimensionUtils

/** 视图尺寸管理类 */
object ViewMetrics {
    /** 默认内容内边距 */
    var defaultPadding: Rect = Rect(
            DimensionUtils.dpToPx(1),
            DimensionUtils.dpToPx(1),
            DimensionUtils.dpToPx(1),
            DimensionUtils.dpToPx(3)
    )

    /** 边框线宽 */
    var strokeWidth: Float = DimensionUtils.dpToPxFloat(1f)

    /** 圆角半径 */
    var cornerRadius: Float = DimensionUtils.dpToPxFloat(5f)
}
