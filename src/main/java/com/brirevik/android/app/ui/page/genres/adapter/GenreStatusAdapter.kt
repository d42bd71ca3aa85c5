/*
 * Lists status filters as labels with one highlighted by its isSelected flag. It works the same
 * way as the sort list: a tap reports the position through OnStatusSelectedListener. The caller
 * then calls selectStatus to move the highlight. That call writes the flags into the objects of
 * the list passed to the constructor.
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

class GenreStatusAdapter(private val items: List<GenresFilterRuleBean.Data>?) : RecyclerView.Adapter<GenreStatusAdapter.ViewHolder>() {

    interface OnStatusSelectedListener {
        fun onStatusSelected(position: Int)
    }

    fun setOnStatusSelectedListener(listener: OnStatusSelectedListener) {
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
        // The list cannot be null here, since a null list reports zero items and onBindViewHolder
        // is never called.
        val data = items?.get(position)
        holder.titleView.text = data?.displayName
        holder.titleView.isSelected = data?.isSelected ?: false
        holder.itemView.setOnClickListener {
            listener?.onStatusSelected(position)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Sets one flag after clearing all of them and redraws every row. For example, selectStatus(0)
     * on 2 items gives true, false. An index out of range throws, and a null list makes this a
     * no-op.
     */
    fun selectStatus(position: Int) {
        if (items != null) {
            items.forEach {
                it.isSelected = false
            }
            items[position].isSelected = true
            notifyDataSetChanged()
        }
    }

    /**
     * Stays null until setOnStatusSelectedListener is called, so earlier taps are dropped.
     */
    private var listener: OnStatusSelectedListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var titleView: TextView

        init {
            titleView = view.findViewById(R.id.tv_genre_filter)
        }
    }
}
