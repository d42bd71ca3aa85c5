/*
 * Maps a numeric element type to a view element built with the given context, creating a new
 * instance on every call.
 */
package element

import android.content.Context
import com.brirevik.android.app.ui.page.book.view.element.BaseElement
import com.brirevik.android.app.ui.page.book.view.element.ChapterEndElement
import com.brirevik.android.app.ui.page.book.view.element.CommentElement
import com.brirevik.android.app.ui.page.book.view.element.EmptyElement
import com.brirevik.android.app.ui.page.book.view.element.ErrorFillRectElement
import com.brirevik.android.app.ui.page.book.view.element.VipFillRectElement

class ElementFactory {
    companion object {
        fun createElement(elementType: Int, context: Context): BaseElement {
            // Types -1, 8, 115, 13 and 14 each have their own element. Any other value gets an
            // ErrorFillRectElement, the same as type 13.
            return when (elementType) {
                -1 -> EmptyElement(context)
                8 -> CommentElement(context)
                115 -> ChapterEndElement(context)
                13 -> ErrorFillRectElement(context)
                14 -> VipFillRectElement(context)
                else -> ErrorFillRectElement(context)
            }
        }
    }
}
