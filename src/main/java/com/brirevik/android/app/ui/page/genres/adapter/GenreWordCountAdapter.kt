/*
 * Renders filter rules as labelled, selectable items. A tap only reports its position to the
 * registered listener and logs the click for analytics, while selectRule is what changes
 * selection, leaving exactly one rule marked. A null rule list is allowed and yields zero rows, so
 * binding and selection both guard against it.
 */
package com.brirevik.android.app.ui.page.genres.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.GenresFilterRuleBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GenreWordCountAdapter(filterRules: List<GenresFilterRuleBean.Data>?) :
    RecyclerView.Adapter<GenreWordCountAdapter.ViewHolder>() {

    private val filterRules: List<GenresFilterRuleBean.Data>? = filterRules

    interface OnWordCountClickListener {
        fun onWordCountClick(position: Int)
    }

    private var wordCountClickListener: OnWordCountClickListener? = null

    fun setOnWordCountClickListener(listener: OnWordCountClickListener) {
        wordCountClickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_genre_filter)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = filterRules?.get(position)
        holder.titleView.text = data?.displayName
        // A missing bean shows as unselected rather than failing.
        holder.titleView.isSelected = data?.isSelected ?: false

        holder.itemView.setOnClickListener {
            wordCountClickListener?.onWordCountClick(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_genre_filter, parent, false)
        return ViewHolder(view!!)
    }

    /**
     * Clears every rule's flag before marking the chosen one. For example, with rule 0 selected,
     * selectRule(2) leaves only rule 2 selected. With a null list nothing happens and no redraw is
     * requested.
     */
    fun selectRule(position: Int) {
        filterRules?.let {
            it.forEach { bean ->
                bean.isSelected = false
            }
            it[position].isSelected = true
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return filterRules?.size ?: 0
    }
}
