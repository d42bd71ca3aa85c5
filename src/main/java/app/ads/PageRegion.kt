/*
 * One rectangular area of a page, text by default or image, with an optional page id and block.
 */
package app.ads

import android.graphics.RectF

/**
 * 页面区域数据类
 */
class PageRegion {
    var pageId: String? = null
    var type: Int = TYPE_TEXT
    var block: IndexHolder? = null
    var bounds: RectF = RectF()

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
    }
}
