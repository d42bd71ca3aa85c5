/*
 * Renders a list of second-level tags as selectable labels whose text and selected state come
 * straight from each bean. A tap only reports the row's position and tag id to the registered
 * listener and logs the click for analytics. It does not change selection itself; selection
 * changes only when toggleSelected is called. Selection lives in the beans' own isSelected flags,
 * and each flag is toggled independently, so several tags can be selected at once.
 */
package com.brirevik.android.app.ui.page.genres.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.GenreTagSearchBookBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GenreTopSecondTagAdapter(mSecondTagList: List<GenreTagSearchBookBean.SecondTag>) :
    RecyclerView.Adapter<GenreTopSecondTagAdapter.ViewHolder>() {

    private val secondTags = mSecondTagList

    private var tagClickListener: OnTagClickListener? = null

    interface OnTagClickListener {
        fun onTagClick(position: Int, tagId: String)
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        tagClickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_genre_tag)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val tag = secondTags[position]
        holder.titleView.text = tag.tagName
        holder.titleView.isSelected = tag.isSelected

        holder.itemView.setOnClickListener {
            tagClickListener?.onTagClick(position, tag.tagId)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_genre_top_sencond_tag, parent, false)
        return ViewHolder(view!!)
    }

    /**
     * Flips one tag without touching the others, then rebinds every row so the new state shows. A
     * position outside the list throws.
     */
    fun toggleSelected(position: Int) {
        secondTags[position].isSelected = !secondTags[position].isSelected
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return secondTags.size
    }
}
