/*
 * Renders each group of a channel as a title followed by a FlowLayout of tag chips that is rebuilt
 * on every bind. Chip backgrounds cycle through a fixed palette, counted within the group. A badge
 * image shows only when the tag's badge equals 1. Tapping a chip opens GenreTagSearchActivity with
 * the adapter's origin, originId and fromSearch, a group label, and the tag's id, type and name.
 */
package com.brirevik.android.app.ui.page.genres.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.GenresBean
import com.brirevik.android.app.ui.page.genres.GenreTagSearchActivity
import com.brirevik.android.app.ui.page.widget.FlowLayout
import com.ruffian.library.widget.RTextView

/**
 * 分类页面右侧分组标签adapter
 */
class GenreRightAdapter(
    private val context: Context,
    private val origin: String?,
    private val originId: Int?,
    private val groups: List<GenresBean.ChannelBean.GroupBean>,
    private val fromSearch: Boolean = false
) : RecyclerView.Adapter<GenreRightAdapter.ViewHolder>() {

    private var backgroundColors = arrayOf(
        R.color.color_F2E6F8,
        R.color.color_E6E9F8,
        R.color.color_E7F6EE,
        R.color.color_E7F6FE,
        R.color.color_FDF8DC,
        R.color.color_FBEEE7,
        R.color.color_F1F2E2
    )

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val group = groups[position]
        // Stores a 1-based position on the group itself, which the click label reads back, so the
        // group at index 2 named X yields "3_X".
        group.position = position + 1
        holder.titleView.text = group.name
        // A recycled holder still carries the previous group's chips, so they are removed before
        // the new ones are added.
        holder.flowLayout.removeAllViews()
        // Counts chips within this group only, so every group starts at the first palette colour
        // and the eighth chip wraps back to index 0.
        var tagPosition = 0
        // Inflating with the FlowLayout as parent but not attached gives each chip that layout's
        // params before addView.
        group.tags.forEach { tag ->
            val tagView =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_genre_right_tag, holder.flowLayout, false)
            val textView = tagView.findViewById<RTextView>(R.id.tv_tag)
            val imgView = tagView.findViewById<View>(R.id.img_badge)
            textView.text = tag.name
            val number = tagPosition % backgroundColors.size
            textView.helper
                .setBackgroundColorNormal(ContextCompat.getColor(context, backgroundColors[number]))
            if (tag.badge == 1) {
                imgView.visibility = View.VISIBLE
            } else {
                imgView.visibility = View.GONE
            }
            tagView.setOnClickListener {
                GenreTagSearchActivity.start(
                    context,
                    origin,
                    originId,
                    "${group.position}_${group.name}",
                    tag.id,
                    tag.type,
                    tag.name,
                    fromSearch
                )
            }
            holder.flowLayout.addView(tagView)
            tagPosition++
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_genre_right, parent, false)!!
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title)
        var flowLayout: FlowLayout = itemView.findViewById(R.id.flow_layout)
    }

    override fun getItemCount(): Int {
        return groups.size
    }
}
