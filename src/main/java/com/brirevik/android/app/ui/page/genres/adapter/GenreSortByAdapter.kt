/*
 * Lists sort options as selectable labels, one of which is highlighted by its isSelected flag. A
 * tap only passes the position to the listener. The highlight changes only when the caller then
 * calls selectItem, which edits the flags on the caller's own list objects. A null list shows no
 * rows.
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

class GenreSortByAdapter(private val items: List<GenresFilterRuleBean.Data>?) :
    RecyclerView.Adapter<GenreSortByAdapter.ViewHolder>() {

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_genre_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The safe calls never reach a null list here, because a null list gives a count of zero
        // and nothing gets bound.
        val data = items?.get(position)
        holder.titleView.text = data?.displayName
        holder.titleView.isSelected = data?.isSelected ?: false
        holder.itemView.setOnClickListener {
            // With no listener set, the tap does nothing.
            listener?.onItemSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Clears every flag, then sets the one at position. For 3 items, selectItem(1) leaves false,
     * true, false. A position outside the list throws, and a null list is ignored.
     */
    fun selectItem(position: Int) {
        if (items != null) {
            items.forEach {
                it.isSelected = false
            }
            items[position].isSelected = true
            notifyDataSetChanged()
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private var listener: OnItemSelectedListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var titleView: TextView

        init {
            titleView = view.findViewById(R.id.tv_genre_filter)
        }
    }
}
