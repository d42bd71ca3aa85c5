/*
 * Renders a list of tabs, styling the selected one black, bold, 16sp and with an indicator, and
 * the others grey, normal and 14sp. The selection lives in each StyleTabBean's isSelected flag
 * inside the list passed to the constructor, so the adapter changes the caller's own objects. A
 * click on an unselected tab moves the flag to it, redraws all rows and then tells the listener
 * the clicked position.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.StyleTabBean

class StyleFiveAndEightTabAdapter(private val mStyleTabBeanList: List<StyleTabBean>) : RecyclerView.Adapter<StyleFiveAndEightTabAdapter.ViewHolder>() {

    private var tabKey: String? = null
    private var tabPosition: Int = 0
    private var tabStyle: Int = 0

    fun interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    /**
     * With a null listener, clicks still change the selection but nothing is reported.
     */
    private var listener: OnTabSelectedListener? = null

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    fun setReportParams(firstTitle: String?, position: Int, style: Int) {
        this.tabKey = firstTitle
        this.tabPosition = position
        this.tabStyle = style
    }

    override fun getItemCount(): Int = mStyleTabBeanList.size

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val styleTabBean = mStyleTabBeanList[position]
        holder.tabTitle.text = styleTabBean.tabName
        // Both branches set every styled property, so a recycled row never keeps the other state's
        // look.
        if (styleTabBean.isSelected) {
            holder.tabTitle.setTextColor(Color.parseColor("#000000"))
            holder.tabTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            holder.tabTitle.textSize = 16f
            holder.indicator.visibility = View.VISIBLE
        } else {
            holder.tabTitle.setTextColor(Color.parseColor("#444444"))
            holder.tabTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            holder.tabTitle.textSize = 14f
            holder.indicator.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Clicking the already selected tab neither redraws nor notifies the listener.
            if (styleTabBean.isSelected) {
                return@setOnClickListener
            } else {
                // Tabs are matched by name, so every tab sharing the clicked tab's name ends up
                // selected.
                for (tab in mStyleTabBeanList) {
                    if (tab.isSelected) {
                        tab.isSelected = false
                    }
                    if (tab.tabName == styleTabBean.tabName) {
                        tab.isSelected = true
                    }
                }
                // The whole list is redrawn because both the old and the new tab change; the
                // listener runs afterwards and so sees the updated flags.
                notifyDataSetChanged()
                // The position reported is the one captured when this row was last bound.
                listener?.onTabSelected(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_style_eight_tab, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tabTitle: TextView = itemView.findViewById(R.id.tv_tab_title)
        var indicator: ImageView = itemView.findViewById(R.id.img_tab_indicator)
    }
}
