/*
 * Binds each second-level tag to a text view whose background cycles through a fixed palette and
 * whose selected state mirrors the tag's isSelected flag. Taps are only reported to the registered
 * listener with the row position and tag id. The adapter never flips the flag on a tap, so the
 * caller must call toggleSelection to change what is shown.
 */
package com.brirevik.android.app.ui.page.genres.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.GenreTagSearchBookBean
import com.ruffian.library.widget.RTextView

/**
 * 二级标签底部选择栏adapter
 */
class GenreBottomTagSelectionAdapter(
    private val context: Context,
    private val secondTags: List<GenreTagSearchBookBean.SecondTag>
) : RecyclerView.Adapter<GenreBottomTagSelectionAdapter.ViewHolder>() {

    /**
     * Typed as GenreTopSecondTagAdapter's listener interface; while it is unset, taps do nothing.
     */
    private var listener: GenreTopSecondTagAdapter.OnTagClickListener? = null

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
        val secondTag = secondTags[position]
        holder.textView.text = secondTag.tagName
        // The colour index wraps by list position: with seven colours, position 9 gives 9 % 7 = 2,
        // the third entry.
        val number = position % backgroundColors.size
        holder.textView.helper.setBackgroundColorNormal(
            ContextCompat.getColor(
                context,
                backgroundColors[number]
            )
        )
        holder.textView.isSelected = secondTag.isSelected
        holder.itemView.setOnClickListener {
            // Reports the position and tagId captured when this row was last bound.
            listener?.onTagClick(position, secondTag.tagId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_genre_bottom_tag_selection, parent, false)!!
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: RTextView = itemView.findViewById(R.id.tv_genre_tag)
    }

    /**
     * Flips one tag and then rebinds every row, because the flag lives in the SecondTag objects
     * the list holds.
     */
    fun toggleSelection(position: Int) {
        secondTags[position].isSelected = !secondTags[position].isSelected
        notifyDataSetChanged()
    }

    fun setOnTagClickListener(listener: GenreTopSecondTagAdapter.OnTagClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return secondTags.size
    }

    interface OnTagClickListener {
        fun onTagClick(position: Int, tagId: String)
    }
}
