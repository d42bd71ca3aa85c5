package com.brirevik.android.app.ui.page.widget.groupview

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout

/**
 * A vertical list of setting rows built in sections: make rows with [createItemView], gather them in
 * a [Section] with their listeners, then add the section to the view.
 */
class GroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun createItemView(title: CharSequence, type: Int): GroupItemView = GroupItemView(context, title, type)

    class Section(private val context: Context?) {
        private val items = mutableListOf<GroupItemView>()

        /** Adds a row; a switch row reports its changes to [listener]. */
        fun addItemView(item: GroupItemView?, listener: CompoundButton.OnCheckedChangeListener?): Section {
            item ?: return this
            item.switch.setOnCheckedChangeListener(listener)
            items.add(item)
            return this
        }

        fun addTo(groupView: GroupView) {
            for (item in items) {
                (item.parent as? android.view.ViewGroup)?.removeView(item)
                groupView.addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newSection(context: Context?): Section = Section(context)
    }
}
