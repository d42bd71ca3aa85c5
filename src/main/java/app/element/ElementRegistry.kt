package app.element

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.brirevik.android.app.ui.page.shorts.view.element.BaseShortElement
import com.brirevik.android.app.ui.page.shorts.view.element.BookEndMaskShortElement
import com.brirevik.android.app.ui.page.shorts.view.element.PrefaceShortElement
import com.brirevik.android.app.ui.page.shorts.view.element.VipFillShortRectElement

/**
 * Creates the short reader's page elements by paragraph type: 20 is the book-end mask, 19 the preface card, the other
 * placed types (VIP, error and end fills) are filled rectangles. The mask element keeps its paragraph's height (0 in page
 * mode, where the page layer's own mask is the paywall), so it comes with params for that height to land in.
 */
object ElementRegistry {

    const val TYPE_BOOK_END_MASK = 20

    fun create(type: Int, context: Context): BaseShortElement = when (type) {
        TYPE_BOOK_END_MASK -> BookEndMaskShortElement(context).apply { layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, 0) }
        19 -> PrefaceShortElement(context)
        else -> VipFillShortRectElement(context)
    }
}
