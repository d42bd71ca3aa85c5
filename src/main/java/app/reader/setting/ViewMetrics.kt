package app.reader.setting

import android.graphics.Rect
import com.brirevik.android.app.common.util.DisplayUtil

/** 视图尺寸管理类 */
object ViewMetrics {
    /** 默认内容内边距 */
    var defaultPadding: Rect = Rect(
            DisplayUtil.dpToPx(1),
            DisplayUtil.dpToPx(1),
            DisplayUtil.dpToPx(1),
            DisplayUtil.dpToPx(3)
    )

    /** 边框线宽 */
    var strokeWidth: Float = DisplayUtil.dpToPxFloat(1f)

    /** 圆角半径 */
    var cornerRadius: Float = DisplayUtil.dpToPxFloat(5f)
}
