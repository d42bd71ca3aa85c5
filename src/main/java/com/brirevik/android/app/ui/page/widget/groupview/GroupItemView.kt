package com.brirevik.android.app.ui.page.widget.groupview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * One row of a [GroupView]: a title on the left and, for [TYPE_SWITCH] rows, a switch on the right.
 */
class GroupItemView(context: Context, title: CharSequence, val type: Int) : LinearLayout(context) {

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_SWITCH = 2
    }

    val titleView: TextView = TextView(context).apply { text = title }

    val switch: SwitchCompat = SwitchCompat(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        switch.visibility = if (type == TYPE_SWITCH) View.VISIBLE else View.GONE
        // A tap anywhere on a switch row flips the switch.
        if (type == TYPE_SWITCH) setOnClickListener { switch.toggle() }
    }
}
