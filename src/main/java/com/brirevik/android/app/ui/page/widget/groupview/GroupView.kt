package com.brirevik.android.app.ui.page.widget.groupview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

/**
 * A settings list made of sections of [GroupItemView] rows (the debug pages): rows are created by
 * the list, put into a section with their switch listener, and the section is added to the list.
 */
class GroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** A new row with [title] and an accessory of [accessoryType] (2: a switch). */
    fun createItem(title: CharSequence?, accessoryType: Int): GroupItemView =
        GroupItemView(context).apply {
            setText(title)
            this.accessoryType = accessoryType
        }

    fun createItemView(title: CharSequence?, accessoryType: Int): GroupItemView = createItem(title, accessoryType)

    fun addItem(title: CharSequence?, accessoryType: Int): GroupItemView = createItem(title, accessoryType)

    /** Rows added together, shown one under another. */
    class Section(private val context: Context?) {
        private val items = ArrayList<Pair<GroupItemView, CompoundButton.OnCheckedChangeListener?>>()

        fun addItem(item: GroupItemView?, listener: CompoundButton.OnCheckedChangeListener?): Section {
            item?.let { items.add(it to listener) }
            return this
        }

        fun addItemView(item: GroupItemView?, listener: CompoundButton.OnCheckedChangeListener?): Section = addItem(item, listener)

        fun addSwitchItem(item: GroupItemView?, listener: CompoundButton.OnCheckedChangeListener?): Section = addItem(item, listener)

        fun addTo(group: GroupView) {
            for ((item, listener) in items) {
                if (item.accessoryType == GroupItemView.ACCESSORY_TYPE_SWITCH) {
                    item.switch.setOnCheckedChangeListener(listener)
                    item.setOnClickListener { item.switch.toggle() }
                }
                (item.parent as? ViewGroup)?.removeView(item)
                group.addView(item, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newSection(context: Context?): Section = Section(context)

        @JvmStatic
        fun newGroup(context: Context?): Section = Section(context)

        @JvmStatic
        fun with(context: Context?): Section = Section(context)
    }
}
