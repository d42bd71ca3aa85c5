/*
 * Shows a channel's group names as a vertical list. The group with isSelected set is drawn bold on
 * white and the rest plain on transparent. A tap is passed to the listener with its position and
 * group name without changing the selection; selectItem moves the highlight by clearing every flag
 * and setting one.
 */
package com.brirevik.android.app.ui.page.genres.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.GenresBean

/**
 * 分类页面左侧分组列表adapter
 */
class GenreLeftAdapter(private val groups: List<GenresBean.ChannelBean.GroupBean>) :
    RecyclerView.Adapter<GenreLeftAdapter.ViewHolder>() {

    private var listener: OnGroupClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val groupBean = groups[position]
        // Both branches set background, typeface, colour and text, so a recycled view never keeps
        // the previous row's highlight.
        if (groupBean.isSelected) {
            holder.textView.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                setTextColor(ContextCompat.getColor(context, R.color.color_181818))
                text = groupBean.name
            }
        } else {
            holder.textView.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                setTextColor(ContextCompat.getColor(context, R.color.color_444444))
                text = groupBean.name
            }
        }
        // Reports the position this row was bound with; the listener stays null until
        // setOnGroupClickListener is called.
        holder.itemView.setOnClickListener {
            listener?.onGroupClick(position, groupBean.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_genre_left, parent, false)!!
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.tv_genre_left)
    }

    /**
     * Leaves exactly one group selected. An out-of-range position throws only after all flags have
     * been cleared. The full rebind repaints both the old and the new highlighted rows.
     */
    fun selectItem(position: Int) {
        for (groupBean in groups) {
            groupBean.isSelected = false
        }
        groups[position].isSelected = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    interface OnGroupClickListener {
        fun onGroupClick(position: Int, name: String)
    }

    fun setOnGroupClickListener(listener: OnGroupClickListener) {
        this.listener = listener
    }
}
